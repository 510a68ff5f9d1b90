/*
 * Requests a world by a single long identifier, worldId, which can be decoded from either the
 * tagged or the marker-separated layout and encoded into both. The reading constructor uses the
 * leading byte to pick readFields or readFieldsPrefixed. writeBody emits tag 16 then the long, and
 * readBody emits an int 42 then the long.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;

@SuppressWarnings({ "unused" })
public class GetWorld extends Message {
    public Long worldId = 0L;

    public GetWorld() {
        super("GetWorld1");
    }

    public GetWorld(MarkableInputStream in) throws IOException {
        super("GetWorld1", in);

        // 43 marks the tagged format; 42 followed by three zero bytes marks the legacy prefixed format
        if (in.available() == 0) {
            // Empty input leaves worldId at 0 and marks the message V1.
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

    // The single field needs no RETURN case. READ falls through into default's break, and any
    // other result leaves worldId at 0.
    @SuppressWarnings("fallthrough")
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ: {
                    worldId = StreamCodec.readLong(in);
                }
                default:
                    break;
            }
        }
    }

    // Legacy format: the field is preceded by the marker 42
    protected void readFieldsPrefixed(MarkableInputStream in, boolean readPrefix) throws IOException {
        // With readPrefix false, empty input or a first int other than 42 leaves worldId at 0;
        // that int is consumed either way.
        if (readPrefix || (in.available() != 0 && StreamCodec.readInt(in) == 42)) {
            worldId = StreamCodec.readLong(in);
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // longValue throws NullPointerException if worldId is null; tag 16 matches readFields.
        out.write(16);
        StreamCodec.writeLong(out, worldId.longValue());
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // The marker-separated layout: an int 42, then the eight-byte long read back by
        // readFieldsPrefixed.
        StreamCodec.writeInt(out, 42);

        StreamCodec.writeLong(out, worldId.longValue());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("worldID=" + worldId);
        return "GetWorld [" + result.toString() + "]";
    }
}
