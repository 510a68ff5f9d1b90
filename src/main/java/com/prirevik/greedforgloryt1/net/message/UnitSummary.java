/*
 * Holds a unit type with a count and level, and decodes and encodes them in two layouts. The
 * stream constructor picks readFields for a 43 version byte, or readFieldsWithHeader after 42
 * followed by three zero bytes. writeBody produces the tagged form and readBody the
 * marker-separated form, each in type, count, level order. The readers stop at the first missing
 * or rejected field, leaving later fields at their constructor defaults.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

public class UnitSummary extends Message {
    public UnitType type;
    public Integer count;
    public Integer level;

    /**
     * The defaults are DEFAULT type and zero count and level, enough for an immediate write.
     */
    public UnitSummary() {
        super("UnitSummary1");
        this.type = UnitType.DEFAULT;
        this.count = 0;
        this.level = 0;
    }

    /**
     * Defaults are set before any read, so a partial stream leaves them in place. An empty stream
     * ends as V1 with defaults only.
     */
    public UnitSummary(MarkableInputStream in) throws IOException {
        super("UnitSummary1", in);
        this.type = UnitType.DEFAULT;
        this.count = 0;
        this.level = 0;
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
                    // A 42 byte not followed by three zero bytes returns with defaults and reads
                    // no fields.
                    return;
                case 43:
                    readFields(in);
                    return;
                // Unknown version bytes throw an unchecked RuntimeException.
                default:
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Each field sits behind a header that readFieldAction checks against tag 16. READ decodes the
     * value and RETURN ends parsing. Any other result goes on to the next field without decoding.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // Out-of-range ordinals such as 12 or -3 become DEFAULT rather than causing an
                    // index error.
                    int typeOrdinal = StreamCodec.readInt(in);
                    this.type = (typeOrdinal < 0 || typeOrdinal >= UnitType.values().length) ? UnitType.DEFAULT : UnitType.values()[typeOrdinal];
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.count = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        // level is last, so no RETURN case is needed.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.level = StreamCodec.readInt(in);
                    break;
            }
        }
    }

    /**
     * With requireHeader true, the type is read without a marker. Each later field needs an int 42
     * first; a non-42 int is consumed and ends the parse.
     */
    protected void readFieldsWithHeader(MarkableInputStream in, boolean requireHeader) throws IOException {
        if (requireHeader || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            int typeOrdinal = StreamCodec.readInt(in);
            this.type = (typeOrdinal < 0 || typeOrdinal >= UnitType.values().length) ? UnitType.DEFAULT : UnitType.values()[typeOrdinal];
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.count = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.level = StreamCodec.readInt(in);
        }
    }

    /**
     * Tag byte 16 precedes every int, which is what readFields expects.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeInt(out, this.type.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.count.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.level.intValue());
    }

    /**
     * Writes an int 42 before each value, in the marker order readFieldsWithHeader checks.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.type.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.count.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.level.intValue());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnitSummary [");
        builder.append("type=").append(this.type);
        builder.append(", count=").append(this.count);
        builder.append(", level=").append(this.level);
        builder.append("]");
        return new String(builder);
    }
}
