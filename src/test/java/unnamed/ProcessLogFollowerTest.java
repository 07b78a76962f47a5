/*
 * Starts a shell that writes to stdout and stderr and checks how ProcessLogFollower logs it. Each
 * line's text after its last " - " becomes the message, stdout lines are logged at INFO and stderr
 * lines at ERROR, and empty lines are dropped.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ProcessLogFollowerTest {

    @Test
    void logsEachLineOfAChunkAfterItsLastSeparatorAndDropsEmptyOnes() throws Exception {
        Path log = PreloaderFixture.startLogging("ProcessLogFollowerTest");
        // The two stdout lines come in one write, so they are read as one chunk.
        Process process = new ProcessBuilder("sh", "-c",
                "printf 'x - first\\n[10:00:00] - A:b - main - INFO - kept - last\\n'; printf '\\n' >&2; sleep 0.5; printf 'x - error\\n' >&2")
                .start();
        // Needs a POSIX sh; the half-second sleep separates the empty stderr line from the error
        // line in time while the test polls the log.
        ProcessLogFollower.now(process);

        String content = PreloaderFixture.awaitLog(log, " - INFO - first\n", " - INFO - last\n", " - ERROR - error\n");
        // "kept" sits between separators, so its absence shows that only the last field is logged.
        assertFalse(content.contains("kept"));
        // A single ERROR line means the empty stderr line produced no entry.
        assertEquals(1, content.lines().filter(line -> line.contains(" - ERROR - ")).count());
    }
}
