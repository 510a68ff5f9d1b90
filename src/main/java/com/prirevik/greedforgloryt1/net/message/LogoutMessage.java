/*
 * Decodes and encodes a logout message that carries a single boolean flag, in either of two body
 * layouts. The stream constructor reads one marker byte to choose the layout. Marker 43 selects
 * the layout handled by readFields and writeBody, where the flag follows byte 16. Marker 42
 * selects the layout handled by readFieldsPrefixed and readBody, where the flag follows a 42
 * prefix.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

public class LogoutMessage extends Message {

    /**
     * Defaults to false and keeps that value whenever the stream ends, or the field is skipped,
     * before the flag is read.
     */
    public Boolean inactive = false;

    public LogoutMessage() {
        super("Logout1");
    }

    public LogoutMessage(MarkableInputStream in) throws IOException {
        super("Logout1", in);
        // A body with no bytes left is accepted as V1 with the flag left at its default.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        int marker = in.read();
        if (marker == 42) {
            // After marker 42, the next three bytes must all be zero; otherwise the constructor
            // returns early with no protocol version set and the flag unchanged.
            if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                return;
            }
            this.setProtocolVersion(ProtocolVersion.V1);
            // Passes true because the 42 marker has already been consumed, so readFieldsPrefixed
            // must not look for it again.
            this.readFieldsPrefixed(in, true);
        } else {
            // Any marker other than 42 or 43 fails decoding with a RuntimeException that shows the
            // marker value.
            if (marker != 43) {
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
            this.readFields(in);
        }
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0) {
            return;
        }
        // Only a READ action stores the flag; any other action leaves the false default.
        switch (readFieldAction(16, in)) {
            case READ: {
                this.inactive = StreamCodec.readBoolean(in);
                break;
            } 
            default: break;
        }
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.inactive = StreamCodec.readBoolean(in);
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeBoolean(out, this.inactive);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes the 42-prefixed layout, which readFieldsPrefixed(in, false) accepts because it
        // checks for that leading int.
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeBoolean(out, this.inactive);
    }

    @Override
    public String toString() {
        boolean first = true;
        String fieldsString = first ? "" : ", ";
        fieldsString = fieldsString + "inactive=" + this.inactive;
        return "Logout [" + fieldsString + "]";
    }

}
