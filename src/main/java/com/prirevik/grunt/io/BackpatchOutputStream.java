package com.prirevik.grunt.io;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream that can write length prefixes whose value is only known later: {@link #beginLength()} leaves room
 * for the length, and the matching {@link #endLength()} fills in the number of bytes written since. The pairs nest.
 */
public class BackpatchOutputStream extends ByteArrayOutputStream {
    
    /**
     * The offsets of the open length placeholders, innermost last.
     */
    private int[] starts = new int[8];
    
    private int   depth;
    
    public void beginLength() {
        if ( this.depth == this.starts.length ) {
            this.starts = java.util.Arrays.copyOf(this.starts,
                    this.depth * 2);
        }
        this.starts[this.depth++] = this.count;
        write(0);
        write(0);
        write(0);
        write(0);
    }
    
    public void endLength() {
        int start = this.starts[--this.depth];
        int length = this.count - start - 4;
        for ( int i = 0; i < 4; i++ ) {
            this.buf[start + i] = (byte) (length >>> (8 * i));
        }
    }
    
    /**
     * Returns a copy of exactly the bytes written so far.
     */
    public byte[] getBuffer() {
        return toByteArray();
    }
    
    @Override
    public synchronized void reset() {
        super.reset();
        this.depth = 0;
    }
}
