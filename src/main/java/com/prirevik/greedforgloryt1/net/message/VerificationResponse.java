/*
 * Answers a verification with the purchase data and a valid flag. The stream constructor reads a
 * leading byte: 42 plus three zero bytes routes to readDelimitedFields, and 43 routes to
 * readFields. An empty body keeps the defaults under V1, and any other byte throws. writeBody and
 * readBody write the tagged and delimited layouts in the same order, purchaseData then valid.
 */
package com.prirevik.greedforgloryt1.net.message;

/**
 * Tells whether a purchase is valid or not.
 *
 */
public class VerificationResponse extends com.prirevik.grunt.net.Message {
    public String purchaseData = "";
    /**
     * valid stays false unless a stream actually supplies it, so a truncated message reads as not
     * valid.
     */
    public Boolean valid = false;

    public VerificationResponse() {
        super("IAPVerificationResponse1");
    }

    public VerificationResponse(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        super("IAPVerificationResponse1", in);
        if (in.available() == 0) {
            setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
        } else {
            // 42 (plus three zero bytes) marks the delimited format, 43 the tagged-field format
            final int version = in.read();
            final int ver43 = 43;
            final int ver42 = 42;
            if (version == ver42) {
                // A nonzero byte here returns with both fields at their defaults and no protocol
                // version set.
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                } else {
                    setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
                    readDelimitedFields(in, true);
                }
            } else if (version == ver43) {
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        int id = 16;
        com.prirevik.grunt.net.FieldAction action1;
        if (in.available() != 0) {
            // A RETURN action on the first field skips valid entirely, leaving it false.
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.purchaseData = com.prirevik.grunt.io.StreamCodec.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        id = 16;
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.valid = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
                break;
            default:
                break;
            }
        }
    }

    protected void readDelimitedFields(com.prirevik.grunt.io.MarkableInputStream in, boolean startDelim) throws java.io.IOException {
        if (startDelim || (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42)) {
            this.purchaseData = com.prirevik.grunt.io.StreamCodec.readString(in);
            // valid is read only when bytes remain and the next int is 42; otherwise it keeps
            // false.
            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                this.valid = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
            }
        }
    }

    @Override
    public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, purchaseData);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeBoolean(out, valid);
    }

    @Override
    public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // Writes the delimited layout, int 42 ahead of each field, as readDelimitedFields expects.
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, purchaseData);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeBoolean(out, valid);
    }

    /** Human-readable string. */
    @Override
    public String toString() {
        final String purchaseDataString = "purchaseData=" + purchaseData;
        final String validString = ", valid=" + valid;
        return "IAPVerificationResponse" + " [" + purchaseDataString + validString + "]";
    }
}
