/*
 * Checks that length prefixes written by BackpatchOutputStream nest, and that MarkableInputStream
 * confines reads to the innermost marked region and skips that region's unread bytes on popReset.
 */
package com.prirevik.grunt.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import org.junit.Test;

public class StreamNestingTest {

    @Test
    public void nestedLengthsBoundAvailableAndPopSkipsTheRest() throws Exception {
        BackpatchOutputStream out = new BackpatchOutputStream();
        out.beginLength();
        StreamCodec.writeInt(out, 1);
        out.beginLength();
        StreamCodec.writeString(out, "inner");
        StreamCodec.writeLong(out, -2L);
        out.endLength();
        StreamCodec.writeFloat(out, 2.5f);
        out.endLength();
        StreamCodec.writeBoolean(out, true);
        byte[] bytes = out.getBuffer();
        // The sizes are: outer prefix 4, int 4, inner prefix 4, string 9, long 8, float 4, boolean
        // 1.
        assertEquals(4 + 4 + 4 + 9 + 8 + 4 + 1, bytes.length);
        // The outer prefix counts 29 bytes (int, inner prefix, string, long, float), excluding
        // itself and the trailing boolean.
        assertEquals(4 + 9 + 8 + 4 + 4, bytes[0]); // little-endian length, low byte first

        MarkableInputStream in = new MarkableInputStream(bytes);
        in.pushMark();
        assertEquals(1, StreamCodec.readInt(in));
        in.pushMark();
        // 17 is the string's 9 bytes plus the long's 8.
        assertEquals(17, in.available());
        assertEquals("inner", StreamCodec.readString(in));
        in.popReset(); // the unread long is skipped
        assertEquals(2.5f, StreamCodec.readFloat(in), 0f);
        assertEquals(0, in.available());
        // At the end of the outer region, read gives -1 instead of throwing.
        assertEquals(-1, in.read());
        in.popReset();
        assertEquals(true, StreamCodec.readBoolean(in));
        try {
            StreamCodec.readInt(in);
            fail("reading past the end must throw");
        }
        catch (EOFException expected) {
        }
    }
}
