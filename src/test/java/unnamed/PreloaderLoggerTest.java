/*
 * Checks both log layouts against one hand-built event. It also checks that the logger's first
 * initialize truncates its file and that later calls are refused.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.jupiter.api.Test;

class PreloaderLoggerTest {

    /**
     * No time is set on the event, and the regexes below accept any two digits for hours, minutes
     * and seconds.
     */
    private static LogEvent event(Level level) {
        return Log4jLogEvent.newBuilder()
                .setLevel(level)
                .setThreadName("main")
                .setSource(new StackTraceElement("a.b.Foo", "run", null, 0))
                .setMessage(new SimpleMessage("hello"))
                .build();
    }

    @Test
    void layoutsWriteTimeSourceThreadLevelAndMessage() {
        String plain = new PlainLogLayout(UTF_8).toSerializable(event(Level.INFO));
        // Expected form is "[12:34:56] - Foo:run - main - INFO - hello" plus a newline: the source
        // shows the class's simple name without its package, then the method.
        assertTrue(plain.matches("\\[\\d{2}:\\d{2}:\\d{2}] - Foo:run - main - INFO - hello\n"), plain);
        String colored = new ColorLogLayout(UTF_8).toSerializable(event(Level.ERROR));
        // The colored layout wraps only the level in an ANSI color escape and a reset, and ends
        // with one more reset after the newline.
        assertTrue(colored.matches("\\[\\d{2}:\\d{2}:\\d{2}] - Foo:run - main - \u001b\\[38;5;214mERROR\u001b\\[0m - hello\n\u001b\\[0m"), colored);
    }

    @Test
    void initializeStartsAFreshLogOnlyOnce() throws Exception {
        // Holds only if no earlier test in the same JVM initialized the logger, since then even
        // the first call below is refused.
        Path log = Path.of(System.getProperty("user.home"), "logs", "PreloaderLoggerTest", "latest.log");
        Files.createDirectories(log.getParent());
        Files.writeString(log, "previous run\n");
        // The first initialize empties the existing file, so "previous run" disappears.
        PreloaderLogger.getInstance().initialize(log);
        Path other = log.resolveSibling("other.log");
        // A second initialize, with another file and level, is refused. It logs the French error
        // into the first file, never creates other.log and leaves the first call's level in force,
        // so the INFO line below is still written.
        PreloaderLogger.getInstance().initialize(other, Level.ERROR);
        PreloaderLogger.info("still at DEBUG");

        String content = Files.readString(log);
        assertFalse(content.contains("previous run"));
        assertTrue(content.contains(" - ERROR - Logger déjà initialisé\n"), content);
        assertTrue(content.contains(" - INFO - still at DEBUG\n"), content);
        assertFalse(Files.exists(other));
    }
}
