/*
 * Decodes and encodes a message carrying two floats, x and y. The reading constructor picks a
 * layout from the first body byte. The legacy layout goes through readFieldsPrefixed, which
 * expects an int marker of 42 before each field. The tagged layout goes through readFields, which
 * asks readFieldAction about a tag byte of 16 for each field. writeBody produces the tagged field
 * bytes and readBody the legacy ones.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class Position extends Message {
    /**
     * Boxed, so a null value makes writeBody and readBody throw when they unbox it; a coordinate
     * not found on the wire keeps 0.
     */
    public Float x = 0f;
    public Float y = 0f;

    public Position() {
        super("Position1");
    }

    public Position(MarkableInputStream in) throws IOException {
        super("Position1", in);
        // With no body bytes left the message is taken as V1 and both coordinates stay 0.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // StreamCodec.writeInt(42), as readBody uses it, writes 42, 0, 0, 0 low byte
                // first, so these reads consume the first marker and skipCheck is then passed as
                // true. The && stops at the first non-zero byte, and then no field is read at all.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsPrefixed(in, true);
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
            // A READ result reads x, and RETURN ends reading before y; any other result leaves x
            // at 0 and still goes on to y.
            switch (this.readFieldAction(16, in)) {
                case READ:
                    this.x = StreamCodec.readFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (this.readFieldAction(16, in)) {
                case READ:
                    this.y = StreamCodec.readFloat(in);
                    break;
                default:
                    break;
            }
        }
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.x = StreamCodec.readFloat(in);
        // The marker int is consumed even when it is not 42, and y then keeps its current value.
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.y = StreamCodec.readFloat(in);
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeFloat(out, this.x.floatValue());
        out.write(16);
        StreamCodec.writeFloat(out, this.y.floatValue());
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.x.floatValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.y.floatValue());
    }

    @Override
    public String toString() {
        return "Position [x=" + this.x + ", y=" + this.y + "]";
    }
}
