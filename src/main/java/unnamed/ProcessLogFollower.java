/*
 * Mirrors a child process's output into the preloader log. now starts two threads, one per stream,
 * that read raw chunks and pass them to makeLog. Standard error is logged at ERROR and standard
 * output at INFO. Each thread stops at end of stream or on a read error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Logger;

public class ProcessLogFollower {
    private final static Logger LOGGER = PreloaderLogger.getInstance().getRootLogger();

    private final Process process;

    private ProcessLogFollower(Process process) {
        this.process = process;
    }

    public static void now(Process process) {
        // The follower is not stored; its two threads keep it reachable until both streams end.
        ProcessLogFollower logFollower = new ProcessLogFollower(process);
        logFollower.followErrorStream();
        logFollower.followInputStream();
    }


    public void followErrorStream() {
        new Thread(
                () -> {
                    InputStream errorStream = this.process.getErrorStream();
                    // A read can return a partial chunk, so one line may be split across two calls
                    // to makeLog.
                    byte[] buffer = new byte[24000];
                    while (true) {
                        try {
                            if (errorStream.read(buffer) == -1) break;
                        } catch (IOException e) {
                            LOGGER.error("Error occurred during following process error stream: {}", e.getMessage());
                            break;
                        }
                        makeLog(Level.ERROR, buffer);
                        // A fresh zeroed buffer keeps bytes from the previous read out of the next
                        // chunk, since makeLog converts the whole array.
                        buffer = new byte[buffer.length];
                    }
                },
                "Follow error stream Thread"
        ).start();
    }

    public void followInputStream() {
        new Thread(
                () -> {
                    InputStream inputStream = this.process.getInputStream();
                    byte[] buffer = new byte[24000];
                    while (true) {
                        try {
                            if (inputStream.read(buffer) == -1) break;
                        } catch (IOException e) {
                            LOGGER.error("Error occurred during following process input stream: {}", e.getMessage());
                            break;
                        }
                        makeLog(Level.INFO, buffer);
                        buffer = new byte[buffer.length];
                    }
                },
                "Follow input stream Thread"
        ).start();
    }

    // Strips padding and color reset codes, then logs only the message part of each line
    private synchronized void makeLog(Level level, byte[] buffer) {
        // Synchronized so that the two streams log one chunk at a time. NUL padding from the
        // unused part of the buffer is removed. Each line then keeps only the text after its last
        // " - ", so "a - b - ready" logs "ready", a line without the separator is logged whole,
        // and empty lines are skipped.
        for (String line : new String(buffer).replace("\0", "").replace("\u001B[0m", "").split("\n")) {
            String[] parts = line.split(" - ");
            String lastPartMessage = parts[parts.length - 1];
            if (!lastPartMessage.isEmpty()) LOGGER.log(level, lastPartMessage);
        }
    }
}
