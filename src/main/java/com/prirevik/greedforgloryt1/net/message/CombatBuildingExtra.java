/*
 * Holds a long id plus four float amounts, gold and iron totals and remainders, and converts them
 * to and from the two layouts the other messages here use. writeBody and readFields put tag 16
 * before each value; readBody and readFieldsPrefixed put an int 42 before each value. The stream
 * constructor picks the reader from the first body byte. Either reader stops at the first missing
 * marker, leaving later amounts at zero.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class CombatBuildingExtra extends Message {
    /**
     * Read and written as a long, the amounts as floats; swapping the codec call for any of them
     * would misalign every later value.
     */
    public Long buildingId = 0L;
    public Float goldTotal = 0f;
    public Float goldRemaining = 0f;
    public Float ironTotal = 0f;
    public Float ironRemaining = 0f;

    public CombatBuildingExtra() {
        super("CombatBuildingExtra1");
    }

    /**
     * An empty body gives V1 and zero values. 42 plus three zero bytes selects the legacy reader
     * without its first marker check, 43 selects the tagged reader, and any other byte throws a
     * RuntimeException.
     */
    public CombatBuildingExtra(MarkableInputStream in) throws IOException {
        super("CombatBuildingExtra1", in);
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

    /**
     * A body ending after goldRemaining leaves ironTotal and ironRemaining at 0f, because the
     * first failed nextField returns.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.buildingId = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.goldTotal = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.goldRemaining = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.ironTotal = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.ironRemaining = StreamCodec.readFloat(in);
    }

    /**
     * skipCheck only affects the marker before buildingId; each later value still needs its own
     * int 42.
     */
    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.buildingId = StreamCodec.readLong(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.goldTotal = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.goldRemaining = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.ironTotal = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.ironRemaining = StreamCodec.readFloat(in);
    }

    /**
     * Writes all five values, each after tag byte 16, in the order readFields reads them.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.buildingId);
        out.write(16);
        StreamCodec.writeFloat(out, this.goldTotal);
        out.write(16);
        StreamCodec.writeFloat(out, this.goldRemaining);
        out.write(16);
        StreamCodec.writeFloat(out, this.ironTotal);
        out.write(16);
        StreamCodec.writeFloat(out, this.ironRemaining);
    }

    /**
     * Writes the legacy layout, a marker even before buildingId, which readFieldsPrefixed reads
     * with skipCheck false.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.buildingId);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.goldTotal);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.goldRemaining);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.ironTotal);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.ironRemaining);
    }

    @Override
    public String toString() {
        return "CombatBuildingExtra [buildingId=" + this.buildingId + ", goldTotal=" + this.goldTotal + ", goldRemaining="
                + this.goldRemaining + ", ironTotal=" + this.ironTotal + ", ironRemaining=" + this.ironRemaining + "]";
    }
}
