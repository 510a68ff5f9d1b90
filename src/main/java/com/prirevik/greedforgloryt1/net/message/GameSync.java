/*
 * Carries a list of Action entries as one message, decoded from either of two layouts and encoded
 * into both. The reading constructor uses a leading byte to choose between two readers. readFields
 * reads a columnar tagged layout, in which each Action field is stored for all entries in turn.
 * readFieldsPrefixed reads a count and then each Action in its own marker-separated form.
 * writeBody produces the columnar layout, and readBody produces the per-entry one by delegating to
 * Action.readBody. readListLength checks the decoded count in both readers.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({ "unused" })
public class GameSync extends Message {
    // Starts empty; each reader replaces it with a new list sized by the decoded count.
    public List<Action> actions = new ArrayList<Action>(0);

    public GameSync() {
        super("GameSync1");
    }

    public GameSync(MarkableInputStream in) throws IOException {
        super("GameSync1", in);

        // 43 marks the tagged format; 42 followed by three zero bytes marks the legacy prefixed format
        if (in.available() == 0) {
            // Uses the same version dispatch as Action; empty input means V1 with an empty list.
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            int version = in.read();
            switch (version) {
                case 42:
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        // The marker bytes are already consumed here, so readFieldsPrefixed goes
                        // straight to the count.
                        readFieldsPrefixed(in, true);
                    }
                    break;
                case 43:
                    readFields(in);
                    break;
                default:
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    // The whole list lives inside one tagged field bracketed by pushMark and popReset. The method
    // first decodes the count and fills the list with default Actions, then reads one tagged
    // column per Action field. With two actions, for example, the actionId column holds entry 0's
    // id and then entry 1's. A skipped column leaves that field at its default in every entry.
    @SuppressWarnings("fallthrough")
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    in.pushMark();
                    // Throws IOException before any allocation if the count is negative or exceeds
                    // the remaining bytes.
                    int length_actions = readListLength(in);
                    actions = new ArrayList<Action>(length_actions);
                    // The entries must exist before any column is read, because each column loop
                    // assigns into existing entries in list order.
                    for (int i = 0; i < length_actions; i++) {
                        Action action = new Action();
                        actions.add(action);
                    }

                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ: {
                                // Reads exactly one int per entry. No per-column length is read,
                                // so the entry count alone decides where this column ends.
                                for (Action action : actions) {
                                    action.actionId = StreamCodec.readInt(in);
                                }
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
                                for (Action action : actions) {
                                    int dummyEnData = StreamCodec.readInt(in);
                                    // Same ordinal bounds check as in Action: an out-of-range
                                    // value becomes DEFAULT rather than failing the whole list.
                                    action.command = dummyEnData >= 0 && dummyEnData < ActionType.values().length ? ActionType.values()[dummyEnData] : ActionType.DEFAULT;
                                }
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
                                for (Action action : actions) {
                                    action.elementId = StreamCodec.readLong(in);
                                }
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
                                // This nested mark mirrors the inner beginLength/endLength span
                                // around the x and y columns in writeBody.
                                in.pushMark();
                                for (Action action : actions) {
                                    // Every entry gets a fresh Position before either coordinate
                                    // column is read, so the x and y loops can assign into it
                                    // directly.
                                    action.position = new Position();
                                }

                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case READ: {
                                            for (Action action : actions) {
                                                action.position.x = StreamCodec.readFloat(in);
                                            }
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
                                            for (Action action : actions) {
                                                action.position.y = StreamCodec.readFloat(in);
                                            }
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
                                for (Action action : actions) {
                                    action.time = new Date(StreamCodec.readLong(in));
                                }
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
                                for (Action action : actions) {
                                    action.extra = StreamCodec.readString(in);
                                }
                            }
                            default:
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // Closes the mark opened right after the list tag, after all six columns.
                    in.popReset();
                }
                default:
                    break;
                case RETURN:
                    return;
            }
        }
    }

    // Legacy format: list length followed by each element in its prefixed form
    protected void readFieldsPrefixed(MarkableInputStream in, boolean readPrefix) throws IOException {
        // The count has no marker of its own. Each entry is decoded in full by
        // Action.readFieldsPrefixed with readPrefix false, so each must begin with its own int 42.
        // An entry whose marker check fails keeps its defaults but is still added, so the list
        // size always equals the count.
        if (readPrefix || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            int length_actions = readListLength(in);
            actions = new ArrayList<Action>(length_actions);
            for (int i = 0; i < length_actions; i++) {
                Action action = new Action();
                action.readFieldsPrefixed(in, false);
                actions.add(action);
            }
        }
    }

    // Every element occupies at least one byte of the remaining input
    private static int readListLength(MarkableInputStream in) throws IOException {
        // For example, count 10 with only 4 bytes available throws, and so does -1. Count 0 passes
        // and gives an empty list. The check also stops a corrupt count from sizing a huge
        // ArrayList.
        int length = StreamCodec.readInt(in);
        if (length < 0 || length > in.available()) {
            throw new IOException("Invalid list length " + length);
        }
        return length;
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // The single outer tag opens a length span that endLength closes at the very end. The
        // count is written inside that span, just as readFields reads it after pushMark.
        out.write(16);
        out.beginLength();
        StreamCodec.writeInt(out, actions.size());

        // Each column is one tag followed by one value per action in list order; readFields
        // depends on both that order and the count.
        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeInt(out, action.actionId.intValue());
        }

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeInt(out, action.command.ordinal());
        }

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeLong(out, action.elementId.longValue());
        }

        out.write(16);
        // An inner length span for the x and y columns, matching the nested pushMark/popReset in
        // readFields.
        out.beginLength();

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeFloat(out, action.position.x.floatValue());
        }

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeFloat(out, action.position.y.floatValue());
        }

        out.endLength();

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeLong(out, action.time.getTime());
        }

        out.write(16);
        for (Action action : actions) {
            StreamCodec.writeString(out, action.extra);
        }

        out.endLength();
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes an int 42, the count, then each Action's marker-separated record, which is the
        // sequence readFieldsPrefixed consumes after the leading marker.
        StreamCodec.writeInt(out, 42);

        StreamCodec.writeInt(out, actions.size());

        for (Action action : actions) {
            action.readBody(out);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("actions=" + actions);
        return "GameSync [" + result.toString() + "]";
    }
}
