/*
 * Carries a list of ActionResponse entries, each holding an actionId and a success flag, using the
 * same two-layout scheme as GameSync. The reading constructor picks readFields for the columnar
 * tagged layout, where the count is followed by an actionId column and a success column. Otherwise
 * it picks readFieldsPrefixed for the count-then-records layout. writeBody and readBody produce
 * those two layouts, and readListLength checks the count in both readers.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public class GameSyncResponse extends Message {
    // Starts empty and is replaced by a list sized from the decoded count.
    public List<ActionResponse> responses = new ArrayList<ActionResponse>(0);

    public GameSyncResponse() {
        super("GameSyncResponse1");
    }

    public GameSyncResponse(MarkableInputStream in) throws IOException {
        super("GameSyncResponse1", in);

        // 43 marks the tagged format; 42 followed by three zero bytes marks the legacy prefixed format
        if (in.available() == 0) {
            // Empty input leaves the list empty and marks the message V1.
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            int version = in.read();
            switch (version) {
                case 42:
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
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

    // Uses the same columnar scheme as GameSync.readFields, but with two columns. A count of 3,
    // for example, means the actionId column holds three ints and the success column three
    // booleans, both in list order. A skipped column leaves every entry's value at its default.
    @SuppressWarnings("fallthrough")
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    in.pushMark();
                    int length_responses = readListLength(in);
                    responses = new ArrayList<ActionResponse>(length_responses);
                    // The entries are created before the columns so each column loop can fill them
                    // in list order.
                    for (int i = 0; i < length_responses; i++) {
                        ActionResponse actionResponse = new ActionResponse();
                        responses.add(actionResponse);
                    }

                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case READ: {
                                for (ActionResponse actionResponse : responses) {
                                    actionResponse.actionId = StreamCodec.readInt(in);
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
                                for (ActionResponse actionResponse : responses) {
                                    actionResponse.success = StreamCodec.readBoolean(in);
                                }
                            }
                            default:
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // Closes the mark opened after the list tag, after both columns.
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
        // The count follows the leading marker directly, with no marker of its own. Each entry is
        // then decoded by ActionResponse.readFieldsOptional with readPrefix false and added in
        // list order.
        if (readPrefix || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            int length_responses = readListLength(in);
            responses = new ArrayList<ActionResponse>(length_responses);
            for (int i = 0; i < length_responses; i++) {
                ActionResponse actionResponse = new ActionResponse();
                actionResponse.readFieldsOptional(in, false);
                responses.add(actionResponse);
            }
        }
    }

    // Every element occupies at least one byte of the remaining input
    private static int readListLength(MarkableInputStream in) throws IOException {
        // Rejects a negative count, or one larger than the bytes left; for example 5 with 2 bytes
        // available throws IOException.
        int length = StreamCodec.readInt(in);
        if (length < 0 || length > in.available()) {
            throw new IOException("Invalid list length " + length);
        }
        return length;
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // The outer tag and length span hold the count, then the actionId column, then the success
        // column, in the order readFields reads them.
        out.write(16);
        out.beginLength();
        StreamCodec.writeInt(out, responses.size());

        out.write(16);
        for (ActionResponse actionResponse : responses) {
            StreamCodec.writeInt(out, actionResponse.actionId.intValue());
        }

        out.write(16);
        for (ActionResponse actionResponse : responses) {
            // booleanValue throws NullPointerException if any entry's success is null.
            StreamCodec.writeBoolean(out, actionResponse.success.booleanValue());
        }

        out.endLength();
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes an int 42 and the count, then each entry's own record from its readBody.
        StreamCodec.writeInt(out, 42);

        StreamCodec.writeInt(out, responses.size());

        for (ActionResponse actionResponse : responses) {
            actionResponse.readBody(out);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("responses=" + responses);
        return "GameSyncResponse [" + result.toString() + "]";
    }
}
