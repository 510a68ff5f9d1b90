/*
 * Holds one unit's identifier, position, type, level and building identifier, and converts them to
 * and from two wire layouts. The stream constructor reads a version byte and hands the rest to
 * readFields for the tagged layout or to readFieldsWithHeader for the marker-separated layout.
 * writeBody emits the tagged layout and readBody the marker-separated one. Both readers fill
 * fields in a fixed order and stop at the first absent or rejected field, so any field not reached
 * keeps the default set before parsing. The position is read and written inline within the unit's
 * field sequence.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

/**
 * Fields are public and boxed. Keep every one non-null before writing, because writeBody and
 * readBody unbox or dereference each.
 */
public class UnitData extends Message {
    public Long unitId;
    public Position position;
    public UnitType type;
    public Integer level;
    public Long buildingId;

    /**
     * Builds an outgoing message with zero identifiers and level, a fresh Position and
     * UnitType.DEFAULT, so writeBody can run before any field is set.
     */
    public UnitData() {
        super("UnitData1");
        this.unitId = 0L;
        this.position = new Position();
        this.type = UnitType.DEFAULT;
        this.level = 0;
        this.buildingId = 0L;
    }

    /**
     * Defaults are assigned before any read, so fields the chosen reader never reaches keep them.
     * An empty stream yields a message holding only defaults, marked V1.
     */
    public UnitData(MarkableInputStream in) throws IOException {
        super("UnitData1", in);
        this.unitId = 0L;
        this.position = new Position();
        this.type = UnitType.DEFAULT;
        this.level = 0;
        this.buildingId = 0L;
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
                    // If any of the three bytes after 42 is non-zero, the constructor returns with
                    // every field at its default and sets no protocol version here. The bytes
                    // already read stay consumed.
                    return;
                // The tagged branch sets no protocol version in this constructor.
                case 43:
                    readFields(in);
                    return;
                // Any other first byte, for example 44, aborts parsing with an unchecked exception
                // rather than an IOException.
                default:
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Each field is preceded by a header that readFieldAction checks against tag 16, the same byte
     * writeBody writes. READ decodes the value and RETURN stops parsing. Any other result moves on
     * to the next field without decoding a value. Fields must arrive in writeBody's order, and a
     * stream that ends early leaves the remaining fields at their defaults.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.unitId = StreamCodec.readLong(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // The position's two floats are read between a mark and popReset, matching the
                    // block that writeBody brackets with beginLength and endLength.
                    in.pushMark();
                    // A new Position replaces the default, so a coordinate missing from the stream
                    // keeps the new object's own value.
                    this.position = new Position();
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ:
                                this.position.x = StreamCodec.readFloat(in);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ:
                                this.position.y = StreamCodec.readFloat(in);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    in.popReset();
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // An ordinal outside the enum falls back to DEFAULT instead of throwing. With
                    // 11 constants, 10 maps to WIZARD, while 11 or -1 map to DEFAULT.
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
                    this.level = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        // buildingId is the last field, so it needs no RETURN case.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.buildingId = StreamCodec.readLong(in);
                    break;
            }
        }
    }

    /**
     * Each field follows an int marker of 42. The first marker is checked only when requireHeader
     * is false; the constructor passes true because it has already consumed the four header bytes.
     * The && short-circuits, so an exhausted stream stops reading without consuming anything. A
     * wrong marker, say 7, is consumed and ends parsing, leaving later fields at their defaults.
     */
    protected void readFieldsWithHeader(MarkableInputStream in, boolean requireHeader) throws IOException {
        if (requireHeader || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            this.unitId = StreamCodec.readLong(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.position = new Position();
            // From here Position parses its own fields.
            this.position.readFieldsPrefixed(in, false);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            int typeOrdinal = StreamCodec.readInt(in);
            this.type = (typeOrdinal < 0 || typeOrdinal >= UnitType.values().length) ? UnitType.DEFAULT : UnitType.values()[typeOrdinal];
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.level = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.buildingId = StreamCodec.readLong(in);
        }
    }

    /**
     * Writes the layout readFields reads: byte 16 before each field, the values in field order,
     * and the position's two floats inside a beginLength/endLength bracket.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.unitId.longValue());
        out.write(16);
        out.beginLength();
        out.write(16);
        StreamCodec.writeFloat(out, this.position.x.floatValue());
        out.write(16);
        StreamCodec.writeFloat(out, this.position.y.floatValue());
        out.endLength();
        out.write(16);
        // Type is stored by ordinal, so reordering UnitType constants changes what every encoded
        // message decodes to.
        StreamCodec.writeInt(out, this.type.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.level.intValue());
        out.write(16);
        StreamCodec.writeLong(out, this.buildingId.longValue());
    }

    /**
     * Writes to out the marker-separated layout that readFieldsWithHeader reads: an int 42 before
     * each field in the same order, with the position written by Position.readBody.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.unitId.longValue());
        StreamCodec.writeInt(out, 42);
        this.position.readBody(out);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.type.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.level.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.buildingId.longValue());
    }

    /**
     * The labels iD and buildingID are fixed text and do not follow the field names.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnitData [");
        builder.append("iD=").append(this.unitId);
        builder.append(", position=").append(this.position);
        builder.append(", type=").append(this.type);
        builder.append(", level=").append(this.level);
        builder.append(", buildingID=").append(this.buildingId);
        builder.append("]");
        return new String(builder);
    }
}
