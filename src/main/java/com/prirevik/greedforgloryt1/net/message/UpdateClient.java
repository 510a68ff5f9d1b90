/*
 * Carries a text message and an update URL, read and written in either of two layouts. The stream
 * constructor checks the leading version byte and passes the rest to readFields (byte 16 per
 * field) or readFieldsWithHeader (int 42 per field). writeBody and readBody produce those same two
 * layouts. Both fields default to empty strings, which any field the readers do not reach keeps.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

public class UpdateClient extends Message {
    public String message;
    public String updateURL;

    public UpdateClient() {
        super("UpdateClient1");
        this.message = "";
        this.updateURL = "";
    }

    /**
     * An empty stream gives V1 with both strings empty. A 42 byte followed by a non-zero byte
     * among the next three returns with both strings still empty.
     */
    public UpdateClient(MarkableInputStream in) throws IOException {
        super("UpdateClient1", in);
        this.message = "";
        this.updateURL = "";
        if (in.available() == 0) {
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            // 42 plus three zero bytes selects the marker-separated layout, 43 the tagged layout
            int version = in.read();
            switch (version) {
                case 42:
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        readFieldsWithHeader(in, true);
                        return;
                    }
                    return;
                case 43:
                    readFields(in);
                    return;
                default:
                    // Any version byte other than 42 or 43 aborts with an unchecked exception.
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * message is read first. RETURN from readFieldAction stops before updateURL, and a stream that
     * ends after message leaves updateURL empty.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.message = StreamCodec.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        // updateURL is last, so there is no RETURN case.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.updateURL = StreamCodec.readString(in);
                    break;
            }
        }
    }

    /**
     * With requireHeader true, message is read directly. updateURL is read only if the following
     * int equals 42; any other int is consumed and dropped.
     */
    protected void readFieldsWithHeader(MarkableInputStream in, boolean requireHeader) throws IOException {
        if (requireHeader || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            this.message = StreamCodec.readString(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.updateURL = StreamCodec.readString(in);
        }
    }

    /**
     * Writes tag byte 16 before each string, in the order readFields expects.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeString(out, this.message);
        out.write(16);
        StreamCodec.writeString(out, this.updateURL);
    }

    /**
     * Writes int 42 before each string, the layout readFieldsWithHeader expects.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.message);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.updateURL);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UpdateClient [");
        builder.append("message=").append(this.message);
        builder.append(", updateURL=").append(this.updateURL);
        builder.append("]");
        return new String(builder);
    }
}
