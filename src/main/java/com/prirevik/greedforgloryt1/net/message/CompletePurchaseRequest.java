/*
 * Carries one purchase-data string under the message name IAPCompletePurchase1. The stream
 * constructor picks a body layout from the first byte. An empty body keeps the default and sets
 * protocol V1. The value 42 followed by three zero bytes leads to readDelimitedFields, 43 leads to
 * readFields, and any other byte throws. writeBody emits the tagged layout (tag byte 16, then the
 * string), while readBody emits the delimited layout (int 42, then the string), which is what
 * readDelimitedFields expects.
 */
package com.prirevik.greedforgloryt1.net.message;

/**
 * Message to complete an in-app purchase.
 *
 */
public class CompletePurchaseRequest extends com.prirevik.grunt.net.Message {
    public String purchaseData = "";

    public CompletePurchaseRequest() {
        super("IAPCompletePurchase1");
    }

    public CompletePurchaseRequest(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        super("IAPCompletePurchase1", in);
        if (in.available() == 0) {
            setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
        } else {
            // 42 (plus three zero bytes) marks the delimited format, 43 the tagged-field format
            final int version = in.read();
            final int ver43 = 43;
            final int ver42 = 42;
            if (version == ver42) {
                // A nonzero byte among these three ends construction early, leaving purchaseData
                // empty and no protocol version set by this constructor.
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                } else {
                    setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
                    // The four marker bytes already consumed take the place of the first
                    // delimiter, so startDelim is true and the string is read without looking for
                    // another 42.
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
        final int id = 16;
        // The field is read only when bytes remain; any action other than READ leaves purchaseData
        // at its default.
        if (in.available() != 0) {
            final com.prirevik.grunt.net.FieldAction action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                purchaseData = com.prirevik.grunt.io.StreamCodec.readString(in);
                break;
            default:
                break;
            }
        }
    }

    protected void readDelimitedFields(com.prirevik.grunt.io.MarkableInputStream in, boolean startDelim) throws java.io.IOException {
        // With startDelim false, the int 42 must come first; any other int is consumed and the
        // field keeps its default.
        if (startDelim || (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42)) {
            purchaseData = com.prirevik.grunt.io.StreamCodec.readString(in);
        }
    }

    @Override
    public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, purchaseData);
    }

    @Override
    public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, purchaseData);
    }

    /** Human-readable string. */
    @Override
    public String toString() {
        final String purchaseDataString = "purchaseData=" + purchaseData;
        return "IAPCompletePurchase" + " [" + purchaseDataString + "]";
    }
}
