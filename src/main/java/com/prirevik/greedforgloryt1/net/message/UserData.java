/*
 * Carries a player's diamonds, gold, iron, level, experience, shield end time, glory and user
 * name, converting them in two wire layouts. The stream constructor reads a version byte: 43 goes
 * to readFields for tagged fields, and 42 followed by three zero bytes goes to
 * readFieldsWithHeader for 42-separated fields. writeBody and readBody write those two layouts in
 * the same eight-field order. Both readers stop at the first missing or rejected field, so later
 * fields keep their constructor defaults. The shield end time travels as a long of epoch
 * milliseconds.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.Date;

public class UserData extends Message {
    public Integer diamonds;
    public Integer gold;
    public Integer iron;
    public Integer level;
    public Integer experience;
    /**
     * Stored as a Date but encoded as its millisecond value. The default Date(0L) is the epoch.
     */
    public Date shieldEndTime;
    public Integer glory;
    public String userName;

    /**
     * All counters start at zero, the shield time at the epoch and the name empty, so a fresh
     * object can be written at once.
     */
    public UserData() {
        super("UserData1");
        this.diamonds = 0;
        this.gold = 0;
        this.iron = 0;
        this.level = 0;
        this.experience = 0;
        this.shieldEndTime = new Date(0L);
        this.glory = 0;
        this.userName = "";
    }

    /**
     * Defaults are assigned before parsing, so a truncated stream still yields a fully populated
     * object. An empty stream is marked V1.
     */
    public UserData(MarkableInputStream in) throws IOException {
        super("UserData1", in);
        this.diamonds = 0;
        this.gold = 0;
        this.iron = 0;
        this.level = 0;
        this.experience = 0;
        this.shieldEndTime = new Date(0L);
        this.glory = 0;
        this.userName = "";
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
                    // A 42 not followed by three zero bytes returns with every field at its
                    // default.
                    return;
                case 43:
                    readFields(in);
                    return;
                default:
                    // Other version bytes throw an unchecked RuntimeException.
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Fields are read in writeBody's order, each behind a header that readFieldAction checks
     * against tag 16. RETURN at any point ends the parse. For example, RETURN at the iron header
     * keeps the diamonds and gold already read and leaves iron and everything after it at
     * defaults. Other non-READ results skip to the next field without decoding.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.diamonds = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.gold = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.iron = StreamCodec.readInt(in);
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
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.experience = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // The long is milliseconds since the epoch, turned back into a Date with the
                    // Date(long) constructor.
                    this.shieldEndTime = new Date(StreamCodec.readLong(in));
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.glory = StreamCodec.readInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        // userName is last, so no RETURN case is needed.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.userName = StreamCodec.readString(in);
                    break;
            }
        }
    }

    /**
     * With requireHeader true, diamonds is read without a marker because the constructor has
     * consumed the header bytes. Each later field needs an int 42 first. A different int, say 0,
     * is consumed and the parse stops, leaving that field and all after it at defaults.
     */
    protected void readFieldsWithHeader(MarkableInputStream in, boolean requireHeader) throws IOException {
        if (requireHeader || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            this.diamonds = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.gold = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.iron = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.level = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.experience = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.shieldEndTime = new Date(StreamCodec.readLong(in));
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.glory = StreamCodec.readInt(in);
        } else {
            return;
        }
        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
            this.userName = StreamCodec.readString(in);
        }
    }

    /**
     * Writes tag byte 16 before every value. Every field must be non-null, because each is unboxed
     * or dereferenced.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeInt(out, this.diamonds.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.gold.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.iron.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.level.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.experience.intValue());
        out.write(16);
        // getTime gives the Date as milliseconds, the form readFields turns back into a Date.
        StreamCodec.writeLong(out, this.shieldEndTime.getTime());
        out.write(16);
        StreamCodec.writeInt(out, this.glory.intValue());
        out.write(16);
        StreamCodec.writeString(out, this.userName);
    }

    /**
     * Writes int 42 before each of the eight values, in the order readFieldsWithHeader checks
     * them.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.diamonds.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.gold.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.iron.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.level.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.experience.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.shieldEndTime.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.glory.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.userName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UserData [");
        builder.append("diamonds=").append(this.diamonds);
        builder.append(", gold=").append(this.gold);
        builder.append(", iron=").append(this.iron);
        builder.append(", level=").append(this.level);
        // The experience field is printed under the label eXP.
        builder.append(", eXP=").append(this.experience);
        builder.append(", shieldEndTime=").append(this.shieldEndTime);
        builder.append(", glory=").append(this.glory);
        builder.append(", userName=").append(this.userName);
        builder.append("]");
        return new String(builder);
    }
}
