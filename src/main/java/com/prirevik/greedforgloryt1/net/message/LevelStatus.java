/*
 * Holds one level's result: a name key, a position, a star count, the gold and iron percentages
 * stolen, and the gold, iron and diamond rewards. The stream constructor chooses between two body
 * layouts by the first byte: 42 with three zero bytes selects readDelimitedFields, and 43 selects
 * readFields. Both readers walk the eight fields in the same fixed order that writeBody and
 * readBody write them, so adding or reordering a field means changing all four methods together.
 * Fields not present in the stream keep the defaults assigned at declaration.
 */
package com.prirevik.greedforgloryt1.net.message;

/**
 * Status of a level
 *
 */
public class LevelStatus extends com.prirevik.grunt.net.Message {
    public String nameKey = "";
    public Integer position = 0;
    public Integer stars = 0;
    public Float goldPercentageStolen = 0.0f;
    public Float ironPercentageStolen = 0.0f;
    public Integer goldReward = 0;
    public Integer ironReward = 0;
    public Integer diamondReward = 0;

    public LevelStatus() {
        super("LevelStatus1");
    }

    public LevelStatus(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        super("LevelStatus1", in);
        // An empty body leaves every field at its default and marks the message as V1.
        if (in.available() == 0) {
            setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
        } else {
            // 42 (plus three zero bytes) marks the delimited format, 43 the tagged-field format
            final int version = in.read();
            final int ver43 = 43;
            final int ver42 = 42;
            if (version == ver42) {
                // If any of the three bytes after 42 is nonzero, the constructor returns at once,
                // so all eight fields keep their defaults.
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                } else {
                    setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
                    // startDelim is true because the 42 marker just consumed counts as the
                    // delimiter before nameKey.
                    readDelimitedFields(in, true);
                }
            } else if (version == ver43) {
                // The tagged path sets no protocol version in this constructor.
                readFields(in);
            } else {
                // Any first byte other than 42 or 43 is rejected, and the byte value is put in the
                // exception text.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads the tagged layout one field at a time in writeBody's order. Before each field it
     * checks that bytes remain, then asks readFieldAction, passing 16 (the tag byte writeBody
     * writes), what to do. READ decodes the value. RETURN abandons the rest, so every later field
     * keeps its default. Any other action moves on without assigning. For example, a stream that
     * ends after stars leaves both percentages and all three rewards at zero.
     */
    protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        int id = 16;
        com.prirevik.grunt.net.FieldAction action1;
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.nameKey = com.prirevik.grunt.io.StreamCodec.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        // id is reset to 16 before every field, so all eight fields share one tag value and are
        // told apart only by their position.
        id = 16;
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.position = com.prirevik.grunt.io.StreamCodec.readInt(in);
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
                this.stars = com.prirevik.grunt.io.StreamCodec.readInt(in);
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
                this.goldPercentageStolen = com.prirevik.grunt.io.StreamCodec.readFloat(in);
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
                this.ironPercentageStolen = com.prirevik.grunt.io.StreamCodec.readFloat(in);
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
                this.goldReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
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
                this.ironReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        id = 16;
        // The last field has no RETURN case because nothing follows it.
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.diamondReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the delimited layout, in which each field after nameKey is read only when bytes remain
     * and the next int equals 42. A missing or wrong delimiter ends the chain: the mismatched int
     * has already been consumed, and every deeper field keeps its default. With startDelim false,
     * a leading 42 is also required before nameKey.
     */
    protected void readDelimitedFields(com.prirevik.grunt.io.MarkableInputStream in, boolean startDelim) throws java.io.IOException {
        if (startDelim || (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42)) {
            this.nameKey = com.prirevik.grunt.io.StreamCodec.readString(in);
            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                this.position = com.prirevik.grunt.io.StreamCodec.readInt(in);
                if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                    this.stars = com.prirevik.grunt.io.StreamCodec.readInt(in);
                    if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                        this.goldPercentageStolen = com.prirevik.grunt.io.StreamCodec.readFloat(in);
                        if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                            this.ironPercentageStolen = com.prirevik.grunt.io.StreamCodec.readFloat(in);
                            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                                this.goldReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
                                if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                                    this.ironReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
                                    if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                                        this.diamondReward = com.prirevik.grunt.io.StreamCodec.readInt(in);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // Each field is preceded by the single byte 16, the same value readFields passes to
        // readFieldAction.
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, nameKey);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, position);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, stars);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeFloat(out, goldPercentageStolen);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeFloat(out, ironPercentageStolen);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, goldReward);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, ironReward);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, diamondReward);
    }

    @Override
    public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // This method writes rather than reads. It emits the delimited layout, int 42 before each
        // field, in the order readDelimitedFields consumes them.
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, nameKey);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, position);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, stars);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeFloat(out, goldPercentageStolen);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeFloat(out, ironPercentageStolen);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, goldReward);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, ironReward);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, diamondReward);
    }

    /** Human-readable string. */
    @Override
    public String toString() {
        final String nameKeyString = "nameKey=" + nameKey;
        final String positionString = ", position=" + position;
        final String starsString = ", stars=" + stars;
        final String goldPercentageStolenString = ", goldPercentageStolen=" + goldPercentageStolen;
        final String ironPercentageStolenString = ", ironPercentageStolen=" + ironPercentageStolen;
        final String goldRewardString = ", goldReward=" + goldReward;
        final String ironRewardString = ", ironReward=" + ironReward;
        final String diamondRewardString = ", diamondReward=" + diamondReward;
        return "LevelStatus" + " [" + nameKeyString + positionString + starsString + goldPercentageStolenString + ironPercentageStolenString + goldRewardString + ironRewardString + diamondRewardString + "]";
    }
}
