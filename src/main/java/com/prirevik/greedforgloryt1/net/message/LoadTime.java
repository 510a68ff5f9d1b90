/*
 * Records how long a screen took to load on a device: a device id, a platform, start and end
 * times, a screen name and a duration. The stream constructor selects the delimited or tagged
 * reader from the first byte, and writeBody and readBody produce the tagged and delimited layouts
 * respectively. The platform travels as its enum ordinal and the two dates as millisecond longs
 * from Date.getTime, and both readers rebuild them from those numbers. Fields absent from the
 * stream keep their declared defaults.
 */
package com.prirevik.greedforgloryt1.net.message;

/**
 * Load time of a screen on a device
 *
 */
public class LoadTime extends com.prirevik.grunt.net.Message {
    public String deviceId = "";
    public Platform platform = Platform.DEFAULT;
    /**
     * Defaults to the epoch (0 ms), which is also the value an unread time field keeps.
     */
    public java.util.Date startTime = new java.util.Date(0l);
    public java.util.Date endTime = new java.util.Date(0l);
    public String screen = "";
    /**
     * duration is its own field; nothing in this class computes it from startTime and endTime.
     */
    public Long duration = 0l;

    public LoadTime() {
        super("LoadTime1");
    }

    public LoadTime(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        super("LoadTime1", in);
        if (in.available() == 0) {
            setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
        } else {
            // 42 (plus three zero bytes) marks the delimited format, 43 the tagged-field format
            final int version = in.read();
            final int ver43 = 43;
            final int ver42 = 42;
            if (version == ver42) {
                // A nonzero byte among the three stops construction with every field at its
                // default and no protocol version set.
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                } else {
                    setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
                    // startDelim is true because the consumed 42 marker counts as the delimiter
                    // before deviceId.
                    readDelimitedFields(in, true);
                }
            } else if (version == ver43) {
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads tagged fields in writeBody's order. It checks for remaining bytes before each field
     * and acts on what readFieldAction returns for tag 16: READ assigns the value, RETURN leaves
     * all remaining fields at their defaults, and any other action moves on.
     */
    protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws java.io.IOException {
        int id = 16;
        com.prirevik.grunt.net.FieldAction action1;
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.deviceId = com.prirevik.grunt.io.StreamCodec.readString(in);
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
                final int platform1 = com.prirevik.grunt.io.StreamCodec.readInt(in);
                final int minValue2 = 0;
                // The ordinal is range-checked so an out-of-range int cannot index past
                // Platform.values(). For example, -1, or 7 when Platform has fewer than eight
                // constants, yields Platform.DEFAULT.
                if (platform1 >= minValue2 && platform1 < Platform.values().length) {
                    this.platform = Platform.values()[platform1];
                } else {
                    this.platform = Platform.DEFAULT;
                }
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
                // The long is taken as epoch milliseconds, matching startTime.getTime() in the
                // writers.
                this.startTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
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
                this.endTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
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
                this.screen = com.prirevik.grunt.io.StreamCodec.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        id = 16;
        // The final field has no RETURN case because nothing follows it.
        if (in.available() != 0) {
            action1 = readFieldAction(id, in);
            switch (action1) {
            case READ:
                this.duration = com.prirevik.grunt.io.StreamCodec.readLong(in);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the delimited layout. Each further field needs remaining bytes and a preceding int
     * equal to 42; the first missing or wrong delimiter stops the chain and leaves every later
     * field at its default. The platform gets the same ordinal range check as in readFields.
     */
    protected void readDelimitedFields(com.prirevik.grunt.io.MarkableInputStream in, boolean startDelim) throws java.io.IOException {
        if (startDelim || (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42)) {
            this.deviceId = com.prirevik.grunt.io.StreamCodec.readString(in);
            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                final int platform1 = com.prirevik.grunt.io.StreamCodec.readInt(in);
                final int minValue2 = 0;
                if (platform1 >= minValue2 && platform1 < Platform.values().length) {
                    this.platform = Platform.values()[platform1];
                } else {
                    this.platform = Platform.DEFAULT;
                }
                if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                    this.startTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
                    if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                        this.endTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
                        if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                            this.screen = com.prirevik.grunt.io.StreamCodec.readString(in);
                            if (in.available() != 0 && com.prirevik.grunt.io.StreamCodec.readInt(in) == 42) {
                                this.duration = com.prirevik.grunt.io.StreamCodec.readLong(in);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, deviceId);
        out.write(16);
        // ordinal() ties the wire value to the declaration order of the Platform constants, so
        // reordering those constants changes what readers decode.
        com.prirevik.grunt.io.StreamCodec.writeInt(out, platform.ordinal());
        out.write(16);
        // startTime and endTime must be non-null here, since getTime() is called on them.
        com.prirevik.grunt.io.StreamCodec.writeLong(out, startTime.getTime());
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeLong(out, endTime.getTime());
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeString(out, screen);
        out.write(16);
        com.prirevik.grunt.io.StreamCodec.writeLong(out, duration);
    }

    @Override
    public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws java.io.IOException {
        // Emits the delimited layout read by readDelimitedFields, with int 42 before each of the
        // six fields.
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, deviceId);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, platform.ordinal());
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeLong(out, startTime.getTime());
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeLong(out, endTime.getTime());
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeString(out, screen);
        com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
        com.prirevik.grunt.io.StreamCodec.writeLong(out, duration);
    }

    /** Human-readable string. */
    @Override
    public String toString() {
        final String deviceIdString = "deviceID=" + deviceId;
        final String platformString = ", platform=" + platform;
        final String startTimeString = ", startTime=" + startTime;
        final String endTimeString = ", endTime=" + endTime;
        final String screenString = ", screen=" + screen;
        final String durationString = ", duration=" + duration;
        return "LoadTime" + " [" + deviceIdString + platformString + startTimeString + endTimeString + screenString + durationString + "]";
    }
}
