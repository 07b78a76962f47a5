/*
 * File layout that appends the plain level name and the message to the shared prefix. It writes
 * one uncolored line per event, such as "[09:05:07] - Foo:run - main - INFO - ready".
 */
package unnamed;

import java.nio.charset.Charset;

import org.apache.logging.log4j.core.LogEvent;

public class PlainLogLayout extends AbstractLogLayout {
    private final StringBuffer buffer = new StringBuffer(128);

    protected PlainLogLayout(Charset charset) {
        super(charset);
    }

    public String formatEvent(LogEvent event) {
        // Serialized because the buffer field is reused for every event.
        synchronized (this) {
            return appendPrefix(buffer, event)
                    .append(event.getLevel())
                    .append(" - ")
                    .append(event.getMessage().getFormattedMessage())
                    .append("\n")
                    .toString();
        }
    }

    @Override
    public String toSerializable(LogEvent event) {
        return formatEvent(event);
    }
}
