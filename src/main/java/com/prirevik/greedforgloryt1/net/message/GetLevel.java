/*
 * Requests a level by a single string key, nameKey, which can be decoded from either the tagged or
 * the marker-separated layout and encoded into both. The reading constructor uses the leading byte
 * to pick the layout, as the other messages do. writeBody emits tag 16 then the string, and
 * readBody emits an int 42 then the string.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

@SuppressWarnings({ "unused" })
public class GetLevel extends Message {
    public String nameKey = "";

    public GetLevel() {
        super("GetLevel1");
    }

    public GetLevel(MarkableInputStream in) throws IOException {
        super("GetLevel1", in);

        // 43 marks the tagged format; 42 followed by three zero bytes marks the legacy prefixed format
        if (in.available() == 0) {
            // Empty input leaves nameKey as the empty string and marks the message V1.
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            int version = in.read();
            switch (version) {
                case 42:
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        // readPrefix true because the constructor has already consumed the marker
                        // bytes.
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

    // With only one field there is no RETURN case. READ falls through into default's break, and
    // any other result leaves nameKey as the empty string.
    @SuppressWarnings("fallthrough")
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    nameKey = StreamCodec.readString(in);
                }
                default:
                    break;
            }
        }
    }

    // Legacy format: the field is preceded by the marker 42
    protected void readFieldsPrefixed(MarkableInputStream in, boolean readPrefix) throws IOException {
        // With readPrefix false, empty input or a first int other than 42 leaves nameKey empty;
        // that int is consumed either way.
        if (readPrefix || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            nameKey = StreamCodec.readString(in);
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // Tag 16 must match the tag readFields passes to readFieldAction.
        out.write(16);
        StreamCodec.writeString(out, nameKey);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // The marker-separated layout: an int 42, then the string, which readFieldsPrefixed reads
        // back.
        StreamCodec.writeInt(out, 42);

        StreamCodec.writeString(out, nameKey);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("nameKey=" + nameKey);
        return "GetLevel [" + result.toString() + "]";
    }
}
