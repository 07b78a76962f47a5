package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ProcessLogFollowerTest {

    @Test
    void keepsTheTextAfterTheLastSeparatorAndDropsEmptyChunks() throws Exception {
        Path log = PreloaderFixture.startLogging("ProcessLogFollowerTest");
        Process process = new ProcessBuilder("sh", "-c",
                "printf '[10:00:00] - A:b - main - INFO - kept - last\\n'; printf '\\n' >&2; sleep 0.5; printf 'x - error\\n' >&2")
                .start();
        ProcessLogFollower.now(process);

        String content = PreloaderFixture.awaitLog(log, " - INFO - last\n", " - ERROR - error\n");
        assertFalse(content.contains("kept"));
        assertEquals(1, content.lines().filter(line -> line.contains(" - ERROR - ")).count());
    }
}
