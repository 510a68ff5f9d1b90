/*
 * Carries a single player name, which starts as the empty string. The stream constructor sends
 * bodies starting with 43 to readFields, and bodies starting with 42 plus three zero bytes to
 * readFieldsCompat. writeBody produces the tagged form, the byte 16 followed by the string.
 * readBody produces the legacy form, the int 42 followed by the string.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class SetPlayerNameMessage extends Message {
    public String name = "";

    public SetPlayerNameMessage() {
        super("SetPlayerName1");
    }

    public SetPlayerNameMessage(MarkableInputStream in) throws IOException {
        super("SetPlayerName1", in);
        // An empty body keeps the name empty and marks the message V1.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // A nonzero byte among the three stops decoding at once and leaves the name empty.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsCompat(in, true);
                }
            }
            else if (prefix == 43) {
                this.readFields(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            // Only a READ result from readFieldAction decodes the string; any other result leaves
            // the name as it was.
            switch (this.readFieldAction(16, in)) {
                case READ: {
                    this.name = StreamCodec.readString(in);
                    break;
                }
                default:
                    break;
            }
        }
    }

    protected void readFieldsCompat(MarkableInputStream in, boolean lengthPrefix) throws IOException {
        block4 : {
            if (!lengthPrefix && in.available() == 0) {
                return;
            }
            // With lengthPrefix true the string is read at once. With false, an int 42 must come
            // first, and any other value leaves the name unchanged.
            if (!(lengthPrefix || StreamCodec.readInt(in) == 42)) break block4;
            this.name = StreamCodec.readString(in);
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeString(out, this.name);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.name);
    }

    @Override
    public String toString() {
        String fields = new StringBuilder().append("name=").append(this.name).toString();
        return new StringBuilder().append("SetPlayerName [").append(fields).append("]").toString();
    }
}
