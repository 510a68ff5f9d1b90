/*
 * Carries two long timestamps, sentTime and serverTime, and converts them to and from the tagged
 * layout (writeBody and readFields, tag 16 per value) or the legacy one (readBody and
 * readFieldsPrefixed, int 42 per value). The stream constructor selects the reader from the first
 * body byte. Nothing in the class derives a value from the two times.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

/**
 * A ping: the time the client sent it and the time the server spent on it.
 */
public class PingMessage extends Message {
    /**
     * Both default to 0L, so a body that ends after sentTime decodes with serverTime still 0.
     */
    public Long sentTime = 0L;
    public Long serverTime = 0L;

    public PingMessage() {
        super("Ping1");
    }

    /**
     * An empty body sets V1 and keeps both times at 0; a prefix other than 42 or 43 throws a
     * RuntimeException.
     */
    public PingMessage(MarkableInputStream in) throws IOException {
        super("Ping1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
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

    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.sentTime = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.serverTime = StreamCodec.readLong(in);
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        // The constructor passes skipCheck true, so sentTime is read without a preceding marker;
        // serverTime still requires one.
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        this.sentTime = StreamCodec.readLong(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.serverTime = StreamCodec.readLong(in);
    }

    /**
     * Writes both longs, each after tag byte 16, in the order readFields expects.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.sentTime);
        out.write(16);
        StreamCodec.writeLong(out, this.serverTime);
    }

    /**
     * Writes the legacy form, an int 42 before each of the two longs, matching readFieldsPrefixed
     * with skipCheck false.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.sentTime);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.serverTime);
    }

    @Override
    public String toString() {
        return "Ping [" + "sentTime=" + this.sentTime + ", " + "serverTime=" + this.serverTime + "]";
    }
}
