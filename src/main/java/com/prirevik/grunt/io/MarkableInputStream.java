package com.prirevik.grunt.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream over a received message buffer that can be narrowed to a length-prefixed region. {@link #pushMark()} reads
 * the length that {@link BackpatchOutputStream#beginLength()} wrote and limits reading to that many bytes; {@link #popReset()}
 * ends the region and moves past whatever part of it was left unread. Regions nest.
 */
public class MarkableInputStream extends InputStream {
    
    private final byte[] buffer;
    
    private int          position;
    
    /**
     * The end offsets of the open regions, innermost last.
     */
    private int[]        limits = new int[8];
    
    private int          depth;
    
    public MarkableInputStream(
            byte[] buffer) {
        this.buffer = buffer;
    }
    
    private int limit() {
        return this.depth == 0 ? this.buffer.length : this.limits[this.depth - 1];
    }
    
    @Override
    public int read() {
        if ( this.position >= limit() ) {
            return -1;
        }
        return this.buffer[this.position++] & 0xFF;
    }
    
    /**
     * Returns the number of bytes left in the innermost open region.
     */
    @Override
    public int available() {
        return Math.max(0,
                limit() - this.position);
    }
    
    /**
     * Reads a region length and limits reading to that region.
     * 
     * @throws IOException If the length cannot be read
     */
    public void pushMark()
            throws IOException {
        int end = Math.min(StreamCodec.readInt(this) + this.position,
                limit());
        if ( this.depth == this.limits.length ) {
            this.limits = java.util.Arrays.copyOf(this.limits,
                    this.depth * 2);
        }
        this.limits[this.depth++] = end;
    }
    
    /**
     * Ends the innermost region and moves to its end.
     */
    public void popReset() {
        this.position = this.limits[--this.depth];
    }
}
