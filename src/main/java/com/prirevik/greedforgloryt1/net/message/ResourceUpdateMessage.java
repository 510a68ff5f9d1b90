/*
 * Carries a resource kind and a signed change amount, defaulting to GOLD and 0. The no-argument
 * constructor builds an outgoing message. The stream constructor decodes an incoming one, choosing
 * between readFields and readFieldsCompat by the first body byte. writeBody emits the tagged
 * layout, with the byte 16 before each field, while readBody emits the legacy layout, with the int
 * 42 before each field. Both readers and both writers handle the fields in the same fixed order:
 * resource type, then delta.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class ResourceUpdateMessage extends Message {
    public ResourceType resourceType = ResourceType.GOLD;
    public Integer delta = Integer.valueOf(0);

    public ResourceUpdateMessage() {
        super("ResourceUpdate1");
    }

    public ResourceUpdateMessage(MarkableInputStream in) throws IOException {
        super("ResourceUpdate1", in);
        // An empty body leaves both fields at their defaults and marks the message V1.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // The && stops at the first nonzero byte among the three, and then nothing more is
                // decoded, so both fields keep their defaults.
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
            // readFieldAction is asked about tag 16. READ decodes the ordinal. RETURN leaves the
            // rest of the body unread, so delta stays 0. Any other result goes straight on to
            // delta.
            switch (this.readFieldAction(16, in)) {
                case READ: {
                    int id = StreamCodec.readInt(in);
                    // An ordinal outside the enum's range falls back to GOLD instead of throwing;
                    // for example, both -1 and values().length give GOLD.
                    this.resourceType = id >= 0 && id < ResourceType.values().length ? ResourceType.values()[id] : ResourceType.GOLD;
                    break;
                }
                case RETURN: {
                    return;
                }
                default:
                    break;
            }
        }
        // Delta is looked at only if bytes remain, so a body that ends after the type leaves delta
        // at 0.
        if (in.available() != 0) {
            switch (this.readFieldAction(16, in)) {
                case READ: {
                    this.delta = StreamCodec.readInt(in);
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
            // With lengthPrefix true, as the constructor passes it, no tag is read before the
            // type. With false, an int 42 must come first, and any other value breaks out with
            // both fields unchanged.
            if (!(lengthPrefix || StreamCodec.readInt(in) == 42)) break block4;
            int id = StreamCodec.readInt(in);
            this.resourceType = id >= 0 && id < ResourceType.values().length ? ResourceType.values()[id] : ResourceType.GOLD;
            if (in.available() != 0) {
                // Delta is taken only when its own int tag equals 42; otherwise that int is
                // consumed and delta keeps its value.
                if (StreamCodec.readInt(in) == 42) {
                    this.delta = StreamCodec.readInt(in);
                }
            }
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        // The ordinal is what goes on the wire, so reordering ResourceType constants changes what
        // peers decode.
        StreamCodec.writeInt(out, this.resourceType.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.delta.intValue());
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.resourceType.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.delta.intValue());
    }

    @Override
    public String toString() {
        String fields = new StringBuilder().append("type=").append(this.resourceType).toString();
        fields = fields + new StringBuilder().append(", delta=").append(this.delta).toString();
        return new StringBuilder().append("ResourceUpdate [").append(fields).append("]").toString();
    }
}
