/*
 * Shared base for the file and console log layouts. It builds the "[hh:mm:ss] - Class:method -
 * thread - " prefix that subclasses extend with the level and message, and offers an ANSI-colored
 * level name for console use.
 */
package unnamed;

import java.nio.charset.Charset;
import java.time.LocalTime;
import java.util.Objects;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.layout.AbstractStringLayout;

public abstract class AbstractLogLayout extends AbstractStringLayout {
    protected AbstractLogLayout(Charset charset) {
        super(charset);
    }

    protected StringBuffer appendPrefix(StringBuffer buffer, LogEvent event) {
        // Clears the reused buffer so each event starts empty; the subclasses synchronize around
        // this call because the buffer is shared between events.
        buffer.setLength(0);
        return buffer
                .append(timestamp())
                .append(" - ")
                .append(formatSource(event.getSource()))
                .append(" - ")
                .append(event.getThreadName())
                .append(" - ");
    }

    protected String timestamp() {
        final LocalTime time = LocalTime.now();
        // Pads each field to two digits, so 9:05:07 becomes [09:05:07].
        return "[" +
                (time.getHour() < 10 ? "0" + time.getHour() : Objects.toString(time.getHour())) +
                ':' +
                (time.getMinute() < 10 ? "0" + time.getMinute() : Objects.toString(time.getMinute())) +
                ':' +
                (time.getSecond() < 10 ? "0" + time.getSecond() : Objects.toString(time.getSecond())) +
                "]";
    }

    protected String formatSource(StackTraceElement source) {
        // Keeps only the simple class name, so class a.b.Foo with method run gives Foo:run.
        String[] parts = source.getClassName().split("\\.");
        return parts[parts.length - 1] + ":" + source.getMethodName();
    }

    // Wraps the level name in an ANSI color code for console output
    protected String formatLevel(Level level) {
        // Levels not listed here, such as TRACE, get no color but still end with the reset code.
        String color = "";

        if (level == Level.DEBUG) color = "\u001b[0;32m";
        if (level == Level.INFO) color = "\u001b[0;34m";
        if (level == Level.WARN) color = "\u001b[0;33m";
        if (level == Level.ERROR) color = "\u001b[38;5;214m";
        if (level == Level.FATAL) color = "\u001b[0;31m";

        return color + level.toString() + "\u001b[0m";
    }

}
