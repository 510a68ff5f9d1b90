/*
 * Carries one obstacle's id, map position, kind, clear end time and timer total, in the same two
 * layouts as the other messages. In the tagged layout, readFields calls readFieldAction before
 * each field; a RETURN result stops decoding, and the position is a nested block. writeBody wraps
 * that block in beginLength and endLength, and readFields reads it between pushMark and popReset.
 * In the prefixed layout, each field follows a 42 int, and readFieldsPrefixed stops at the first
 * missing or mismatched prefix. Any field not reached keeps its default.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.Date;

public class ObstacleDataMessage extends Message {

    public Long obstacleId = 0L;

    public Position position = new Position();
    public ObstacleType type = ObstacleType.BUSH;
    /**
     * Defaults to the epoch; on the wire the date travels as its getTime() millisecond value.
     */
    public Date clearEndTime = new Date(0);
    public Long timerTotalTime = 0L;

    public ObstacleDataMessage() {
        super("ObstacleData1");
    }

    public ObstacleDataMessage(MarkableInputStream in) throws IOException {
        super("ObstacleData1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        int marker = in.read();
        if (marker == 42) {
            if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                return;
            }
            this.setProtocolVersion(ProtocolVersion.V1);
            this.readFieldsPrefixed(in, true);
        } else {
            if (marker != 43) {
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
            this.readFields(in);
        }
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0) {
            return;
        }
        switch (readFieldAction(16, in)) {
            case READ: {
                this.obstacleId = StreamCodec.readLong(in);
                break;
            } 
            // RETURN stops decoding here, so this and every later field keep their defaults.
            case RETURN: {
                return;
            }
            default: break;
        }
        if (in.available() == 0) {
            return;
        }
        switch (readFieldAction(16, in)) {
            case READ: {
                // Position's two floats are read between pushMark and popReset, matching the
                // beginLength/endLength bracket that writeBody places around them.
                in.pushMark();
                // A fresh Position replaces the default before its fields are read, so a
                // coordinate missing from the stream stays at the new object's default.
                this.position = new Position();
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ: {
                            this.position.x = Float.valueOf(StreamCodec.readFloat(in));
                            break;
                        } 
                        // This return leaves readFields entirely and skips the popReset below, so
                        // no later field is read.
                        case RETURN: {
                            return;
                        }
                        default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ: {
                            this.position.y = Float.valueOf(StreamCodec.readFloat(in));
                            break;
                        } 
                        case RETURN: {
                            return;
                        }
                        default: break;
                    }
                }
                in.popReset();
                break;
            } 
            case RETURN: {
                return;
            }
            default: break;
        }
        if (in.available() == 0) {
            return;
        }
        switch (readFieldAction(16, in)) {
            case READ: {
                int index = StreamCodec.readInt(in);
                // Indexes outside 0..8 fall back to BUSH; for example 6 gives ROCK_1, while 12 or
                // -1 give BUSH.
                this.type = index >= 0 && index < ObstacleType.values().length ? ObstacleType.values()[index] : ObstacleType.BUSH;
                break;
            } 
            case RETURN: {
                return;
            }
            default: break;
        }
        if (in.available() == 0) {
            return;
        }
        switch (readFieldAction(16, in)) {
            case READ: {
                // The long is used as epoch milliseconds for the Date.
                this.clearEndTime = new Date(StreamCodec.readLong(in));
                break;
            } 
            case RETURN: {
                return;
            }
            default: break;
        }
        if (in.available() == 0) {
            return;
        }
        switch (readFieldAction(16, in)) {
            case READ: {
                this.timerTotalTime = StreamCodec.readLong(in);
                break;
            } 
            default: break;
        }
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.obstacleId = StreamCodec.readLong(in);
        // Each later field is read only if bytes remain and the next int is 42, so the nesting
        // ends decoding at the first gap; a mismatched int is consumed and not put back.
        if (!(in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            this.position = new Position();
            // Passes false so that Position checks for its own leading 42 before reading its
            // coordinates.
            this.position.readFieldsPrefixed(in, false);
            if (!(in.available() == 0 || StreamCodec.readInt(in) != 42)) {
                int index = StreamCodec.readInt(in);
                this.type = index >= 0 && index < ObstacleType.values().length ? ObstacleType.values()[index] : ObstacleType.BUSH;
                if (!(in.available() == 0 || StreamCodec.readInt(in) != 42)) {
                    this.clearEndTime = new Date(StreamCodec.readLong(in));
                    if (!(in.available() == 0 || StreamCodec.readInt(in) != 42)) {
                        this.timerTotalTime = StreamCodec.readLong(in);
                    }
                }
            }
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // Always writes all five fields, each after byte 16, so the stream never ends early and no
        // default is relied on when reading.
        out.write(16);
        StreamCodec.writeLong(out, this.obstacleId);
        out.write(16);
        // The position's two floats go inside a length-bracketed block, the nested block that
        // readFields reads between pushMark and popReset.
        out.beginLength();
        out.write(16);
        StreamCodec.writeFloat(out, this.position.x.floatValue());
        out.write(16);
        StreamCodec.writeFloat(out, this.position.y.floatValue());
        out.endLength();
        out.write(16);
        // The ordinal is what goes on the wire, so reordering ObstacleType constants changes how
        // both sides decode existing data.
        StreamCodec.writeInt(out, this.type.ordinal());
        out.write(16);
        StreamCodec.writeLong(out, this.clearEndTime.getTime());
        out.write(16);
        StreamCodec.writeLong(out, this.timerTotalTime);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes a 42 int before every field, the prefix that readFieldsPrefixed checks for; the
        // position's own layout comes from Position.readBody.
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.obstacleId);
        StreamCodec.writeInt(out, 42);
        this.position.readBody(out);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.type.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.clearEndTime.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.timerTotalTime);
    }

    @Override
    public String toString() {
        boolean first = true;
        String fieldsString = first ? "" : ", ";
        fieldsString = fieldsString + "iD=" + this.obstacleId;
        first = false;
        fieldsString = fieldsString + (first ? "" : ", ") + "position=" + this.position;
        fieldsString = fieldsString + (first ? "" : ", ") + "type=" + this.type;
        fieldsString = fieldsString + (first ? "" : ", ") + "clearEndTime=" + this.clearEndTime;
        fieldsString = fieldsString + (first ? "" : ", ") + "timerTotalTime=" + this.timerTotalTime;
        return "ObstacleData [" + fieldsString + "]";
    }

}
