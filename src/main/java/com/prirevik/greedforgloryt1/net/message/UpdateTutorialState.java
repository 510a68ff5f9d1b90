/*
 * Carries a timestamp and a new TutorialStep through two wire layouts. The stream constructor
 * routes a 43 version byte to readFields, and a 42 followed by three zero bytes to
 * readFieldsWithHeader. writeBody writes the tagged form and readBody the marker form. The step
 * travels as its ordinal and decodes back to START when out of range. Any field not reached keeps
 * its default of zero or START.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

public class UpdateTutorialState extends Message {
    public Long timestamp;
    public TutorialStep newStep;

    /**
     * Timestamp 0 and step START are the values written when nothing has been set.
     */
    public UpdateTutorialState() {
        super("UpdateTutorialState1");
        this.timestamp = 0L;
        this.newStep = TutorialStep.START;
    }

    /**
     * Defaults are set before parsing, so a stream cut short keeps them. An empty stream is marked
     * V1.
     */
    public UpdateTutorialState(MarkableInputStream in) throws IOException {
        super("UpdateTutorialState1", in);
        this.timestamp = 0L;
        this.newStep = TutorialStep.START;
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
                    // A 42 byte followed by a non-zero byte among the next three returns with the
                    // defaults.
                    return;
                case 43:
                    readFields(in);
                    return;
                default:
                    // Other version bytes abort with an unchecked RuntimeException.
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * The timestamp header is checked with tag 16 first. RETURN stops before the step, READ
     * decodes a long, and any other result goes on to the step.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.timestamp = StreamCodec.readLong(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // Out-of-range ordinals such as -1 fall back to START, so an ordinal outside
                    // TutorialStep's range never throws here.
                    int stepOrdinal = StreamCodec.readInt(in);
                    this.newStep = (stepOrdinal < 0 || stepOrdinal >= TutorialStep.values().length) ? TutorialStep.START : TutorialStep.values()[stepOrdinal];
                    break;
            }
        }
    }

    /**
     * With requireHeader true, the timestamp is read without a marker. The step needs an int 42
     * first; any other int is consumed and leaves START in place.
     */
    protected void readFieldsWithHeader(MarkableInputStream in, boolean requireHeader) throws IOException {
        if (requireHeader || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            this.timestamp = StreamCodec.readLong(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            int stepOrdinal = StreamCodec.readInt(in);
            this.newStep = (stepOrdinal < 0 || stepOrdinal >= TutorialStep.values().length) ? TutorialStep.START : TutorialStep.values()[stepOrdinal];
        }
    }

    /**
     * Writes a long timestamp, then an int ordinal, each after tag byte 16.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.timestamp.longValue());
        out.write(16);
        // Reordering TutorialStep constants changes the meaning of encoded ordinals.
        StreamCodec.writeInt(out, this.newStep.ordinal());
    }

    /**
     * Writes int 42 before each value, matching the checks in readFieldsWithHeader.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.timestamp.longValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.newStep.ordinal());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UpdateTutorialState [");
        builder.append("timestamp=").append(this.timestamp);
        builder.append(", newStep=").append(this.newStep);
        builder.append("]");
        return new String(builder);
    }
}
