/*
 * Defines a single game action message that can be decoded from a stream in one of two layouts and
 * encoded into both. The reading constructor uses a leading byte to choose between two readers.
 * readFields walks tag-prefixed fields in a fixed order, and readFieldsPrefixed walks fields
 * separated by an int marker 42. writeBody emits the tagged layout in the order readFields
 * expects, and readBody emits the marker-separated layout that readFieldsPrefixed consumes. Fields
 * start at zero, DEFAULT, a fresh Position, the epoch and an empty string, so any field the input
 * lacks keeps that value.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.Date;

@SuppressWarnings({ "unused" })
public class Action extends Message {
    public Integer actionId = 0;
    // Sent on the wire as its ordinal, so reordering the ActionType constants changes how
    // already-encoded messages decode.
    public ActionType command = ActionType.DEFAULT;
    public Long elementId = 0L;
    public Position position = new Position();
    // Encoded as epoch milliseconds through getTime; new Date(0L) is the epoch itself.
    public Date time = new Date(0L);
    public String extra = "";

    public Action() {
        super("Action1");
    }

    public Action(MarkableInputStream in) throws IOException {
        super("Action1", in);

        // 43 marks the tagged format; 42 followed by three zero bytes marks the legacy prefixed format
        if (in.available() == 0) {
            // If no bytes remain after the superclass constructor, the message is marked V1 and
            // every field keeps its default.
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            // This single byte selects the layout and is consumed before either reader runs.
            int version = in.read();
            switch (version) {
                case 42:
                    // The && chain stops at the first nonzero byte, and then no fields are read at
                    // all. Otherwise readPrefix true tells readFieldsPrefixed that its leading
                    // marker is already consumed.
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        readFieldsPrefixed(in, true);
                    }
                    break;
                case 43:
                    readFields(in);
                    break;
                default:
                    // Any other leading byte, for example 7, aborts construction with an unchecked
                    // RuntimeException rather than an IOException.
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    // Each block reads only while bytes remain and asks readFieldAction, with tag 16, how to treat
    // the next field. READ falls through into default's break on purpose. RETURN stops decoding
    // and leaves later fields at their defaults, and any other result skips the assignment. The
    // block order must match writeBody exactly.
    @SuppressWarnings("fallthrough")
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    actionId = StreamCodec.readInt(in);
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    int dummyEnData = StreamCodec.readInt(in);
                    // Bounds-checked ordinal: a negative value, or one at or above
                    // values().length, decodes to DEFAULT instead of throwing
                    // ArrayIndexOutOfBoundsException.
                    command = dummyEnData >= 0 && dummyEnData < ActionType.values().length ? ActionType.values()[dummyEnData] : ActionType.DEFAULT;
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    elementId = StreamCodec.readLong(in);
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    // pushMark here and popReset below bracket the nested Position, which
                    // writeBody wraps in beginLength and endLength.
                    in.pushMark();
                    // A fresh Position replaces the default, so x or y keeps Position's own
                    // default if its nested field is skipped.
                    position = new Position();

                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ: {
                                position.x = StreamCodec.readFloat(in);
                            }
                            default:
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ: {
                                position.y = StreamCodec.readFloat(in);
                            }
                            default:
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    in.popReset();
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    // The inverse of time.getTime() in writeBody.
                    time = new Date(StreamCodec.readLong(in));
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    extra = StreamCodec.readString(in);
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }
    }

    // Legacy format: every field after the first is preceded by the marker 42
    protected void readFieldsPrefixed(MarkableInputStream in, boolean readPrefix) throws IOException {
        // With readPrefix true the first marker check is skipped; otherwise an int must read 42.
        // Each later field sits under its own marker check, and that readInt consumes the int even
        // when it isn't 42. A wrong marker or exhausted input therefore stops decoding, and every
        // later field keeps its default.
        if (readPrefix || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            actionId = StreamCodec.readInt(in);
            if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
                int dummyEnData = StreamCodec.readInt(in);
                command = dummyEnData >= 0 && dummyEnData < ActionType.values().length ? ActionType.values()[dummyEnData] : ActionType.DEFAULT;
                if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
                    elementId = StreamCodec.readLong(in);
                    if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
                        // Position is replaced before delegating, so a partially decoded record
                        // never mixes with an earlier position.
                        position = new Position();
                        position.readFieldsPrefixed(in, false);
                        if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
                            time = new Date(StreamCodec.readLong(in));
                            if (in.available() != 0 && StreamCodec.readInt(in) == 42) {
                                extra = StreamCodec.readString(in);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // Each value follows the tag byte 16 that readFields hands to readFieldAction. The order
        // actionId, command, elementId, position, time, extra must stay in step with readFields.
        // intValue and the other unboxing calls throw NullPointerException if a field is null.
        out.write(16);
        StreamCodec.writeInt(out, actionId.intValue());

        out.write(16);
        StreamCodec.writeInt(out, command.ordinal());

        out.write(16);
        StreamCodec.writeLong(out, elementId.longValue());

        out.write(16);
        // The position tag opens a length span that holds x and y, each with its own tag.
        // endLength closes it, matching the pushMark/popReset pair in readFields.
        out.beginLength();

        out.write(16);
        StreamCodec.writeFloat(out, position.x.floatValue());

        out.write(16);
        StreamCodec.writeFloat(out, position.y.floatValue());

        out.endLength();

        out.write(16);
        StreamCodec.writeLong(out, time.getTime());

        out.write(16);
        StreamCodec.writeString(out, extra);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes the marker-separated layout: an int 42 before every field, checked one by one by
        // readFieldsPrefixed.
        StreamCodec.writeInt(out, 42);

        StreamCodec.writeInt(out, actionId.intValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, command.ordinal());

        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, elementId.longValue());

        StreamCodec.writeInt(out, 42);
        // Position writes its own record here; readFieldsPrefixed hands the same bytes to
        // position.readFieldsPrefixed.
        position.readBody(out);

        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, time.getTime());

        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, extra);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("iD=" + actionId);
        result.append(", command=" + command);
        result.append(", elmID=" + elementId);
        result.append(", position=" + position);
        result.append(", time=" + time);
        result.append(", extra=" + extra);
        return "Action [" + result.toString() + "]";
    }
}
