/*
 * Decodes and encodes a notification message whose only payload is one display string. The stream
 * constructor checks a marker byte: 42 followed by three zero bytes selects the prefixed layout,
 * and 43 selects the layout where byte 16 precedes the string. An empty body keeps the defaults
 * and marks the message V1. writeBody and readBody produce the two layouts on output, and toString
 * shows the string for logging.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

public class NotificationMessage extends Message {

    /**
     * Starts as an empty string, so a message whose body stops before this field still has a
     * non-null value.
     */
    public String displayString = "";

    public NotificationMessage() {
        super("Notification1");
    }

    public NotificationMessage(MarkableInputStream in) throws IOException {
        super("Notification1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        int marker = in.read();
        if (marker == 42) {
            // A 42 marker followed by anything other than three zero bytes ends parsing with the
            // default string and no protocol version set.
            if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                return;
            }
            this.setProtocolVersion(ProtocolVersion.V1);
            this.readFieldsPrefixed(in, true);
        } else {
            if (marker != 43) {
                // Only markers 42 and 43 are understood; any other value throws, with the marker
                // included in the message text.
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
            this.readFields(in);
        }
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0) {
            return;
        }
        // The string is stored only on a READ action; any other result leaves displayString as it
        // was.
        switch (readFieldAction(16, in)) {
            case READ: {
                this.displayString = StreamCodec.readString(in);
                break;
            }
            default: break;
        }
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        // The caller passes skipCheck true once it has already consumed the marker; with false, a
        // missing or mismatched 42 int leaves the default.
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.displayString = StreamCodec.readString(in);
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // Always writes byte 16 and the string, the layout that readFields consumes after marker
        // 43.
        out.write(16);
        StreamCodec.writeString(out, this.displayString);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes the prefixed layout, a 42 int before the string.
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.displayString);
    }

    @Override
    public String toString() {
        boolean first = true;
        String fieldsString = first ? "" : ", ";
        fieldsString = fieldsString + "displayString=" + this.displayString;
        return "Notification [" + fieldsString + "]";
    }

}
