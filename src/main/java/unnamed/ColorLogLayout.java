/*
 * Console layout that appends the colored level and the message to the shared prefix, then a
 * trailing reset code so following terminal output is uncolored.
 */
package unnamed;

import java.nio.charset.Charset;

import org.apache.logging.log4j.core.LogEvent;

public class ColorLogLayout extends AbstractLogLayout {
    StringBuffer buffer = new StringBuffer(128);

    protected ColorLogLayout(Charset charset) {
        super(charset);
    }

    public String formatEvent(LogEvent event) {
        // The buffer field is reused for every event, so formatting is serialized on this layout.
        synchronized (this) {
            return appendPrefix(buffer, event)
                    .append(formatLevel(event.getLevel()))
                    .append(" - ")
                    .append(event.getMessage().getFormattedMessage())
                    .append("\n")
                    .append("\u001b[0m")
                    .toString();
        }
    }

    @Override
    public String toSerializable(LogEvent event) {
        return formatEvent(event);
    }
}
