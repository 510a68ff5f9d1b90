/*
 * Carries no fields. The reading constructor only consumes the version prefix shared with the
 * other messages, and both body writers and both field readers do nothing, so the body adds no
 * bytes.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

/**
 * Tells the server that the player went to rate the game.
 */
public class RatedAppMessage extends Message {
    public RatedAppMessage() {
        super("RatedApp1");
    }

    public RatedAppMessage(MarkableInputStream in) throws IOException {
        super("RatedApp1", in);
        // With an empty body the message is V1 and there is nothing else to read.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // After 42 the three zero bytes are consumed and readFieldsPrefixed reads nothing;
                // a non-zero byte ends the checks early.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsPrefixed(in, true);
                }
            }
            else if (prefix == 43) {
                // With 43, readFields reads nothing, so any bytes after the prefix stay unread in
                // the stream.
                this.readFields(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    protected void readFields(MarkableInputStream in) throws IOException {
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
    }

    @Override
    public String toString() {
        return "RatedApp [" + "" + "]";
    }
}
