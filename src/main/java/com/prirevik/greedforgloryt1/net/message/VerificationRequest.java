/*
 * Carries the data needed to verify an in-app purchase: a signature, the signed data, a product
 * id, an entry point and a success flag. The stream constructor reads one leading byte to choose a
 * layout: 42 followed by three zero bytes selects the delimited reader, and 43 selects the tagged
 * reader. An empty body leaves the defaults under protocol V1. writeBody produces the tagged
 * layout and readBody the delimited one, both in the same five-field order the readers expect.
 */
package com.prirevik.greedforgloryt1.net.message;

/**
 * Request to verify an in-app purchase.
 *
 */
public class VerificationRequest extends com.prirevik.grunt.net.Message {
    public String signature = "";
    public String signedData = "";
    public String productId = "";
    public String entryPoint = "";
    /**
     * Read with readBoolean and written with writeBoolean; it stays false when the stream never
     * supplies it.
     */
    public Boolean success = false;

    public VerificationRequest() {
        super("IAPVerificationRequest1");
    }

    public VerificationRequest(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        super("IAPVerificationRequest1", in);
        if (in.available() == 0) {
            setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
        } else {
            // 42 (plus three zero bytes) marks the delimited format, 43 the tagged-field format
            final int version = in.read();
            final int ver43 = 43;
            final int ver42 = 42;
            if (version == ver42) {
                // Any nonzero byte here returns early with all five fields still at their
                // defaults.
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                } else {
                    setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
                    // startDelim is true because the marker just consumed counts as the delimiter
                    // before signature.
                    readDelimitedFields(in, true);
                }
            } else if (version == ver43) {
                readFields(in);
            } else {
                // Any first byte other than 42 or 43 is rejected, and the byte value is put in the
                // exception text.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads the tagged layout. For each of the five fields in order, it first checks that bytes
     * remain, then acts on readFieldAction for tag 16: READ assigns the value, RETURN stops so
     * later fields keep their defaults, and any other action skips the field. For example, a body
     * whose second action is RETURN sets only signature.
     */
    protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        int id = 16;
        com.prirevik.grunt.net.FieldAction action1;
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.signature = com.prirevik.grunt.io.StreamCodec.readString(in);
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
                this.signedData = com.prirevik.grunt.io.StreamCodec.readString(in);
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
                this.productId = com.prirevik.grunt.io.StreamCodec.readString(in);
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
                this.entryPoint = com.prirevik.grunt.io.StreamCodec.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        id = 16;
        // success is the last field, so it has no RETURN case.
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.success = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the delimited layout. signature needs a leading 42 only when startDelim is false.
     * Every later field needs remaining bytes and an int equal to 42, and the first failure stops
     * the chain with the rest at their defaults.
     */
    protected void readDelimitedFields(com.prirevik.grunt.io.MarkableInputStream in, boolean startDelim) throws java.io.IOException {
        if (startDelim || (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42)) {
            this.signature = com.prirevik.grunt.io.StreamCodec.readString(in);
            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                this.signedData = com.prirevik.grunt.io.StreamCodec.readString(in);
                if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                    this.productId = com.prirevik.grunt.io.StreamCodec.readString(in);
                    if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                        this.entryPoint = com.prirevik.grunt.io.StreamCodec.readString(in);
                        if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                            this.success = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // Each field is prefixed by byte 16, the value readFields passes to readFieldAction.
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, signature);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, signedData);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, productId);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, entryPoint);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeBoolean(out, success);
    }

    @Override
    public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // Despite its name, this method writes the delimited layout: int 42 before each of the
        // five fields, in readDelimitedFields' order.
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, signature);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, signedData);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, productId);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, entryPoint);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeBoolean(out, success);
    }

    /** Human-readable string. */
    @Override
    public String toString() {
        final String signatureString = "signature=" + signature;
        final String signedDataString = ", signedData=" + signedData;
        final String productIdString = ", productID=" + productId;
        final String entryPointString = ", entryPoint=" + entryPoint;
        final String successString = ", success=" + success;
        return "IAPVerificationRequest" + " [" + signatureString + signedDataString + productIdString + entryPointString + successString + "]";
    }
}
