package com.prirevik.grunt.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the primitive values of the grunt wire format. Numbers are little-endian, strings are an int byte length
 * followed by their UTF-8 bytes, and a stream that ends in the middle of a value throws an {@link EOFException}.
 */
public final class StreamCodec {
    
    private StreamCodec() {
    }
    
    /**
     * Writes an int as four bytes, low byte first.
     * 
     * @param out The stream to write to
     * @param value The value to write
     * @throws IOException If there is an I/O error writing the stream
     */
    public static void writeInt(
            OutputStream out,
            int value)
            throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }
    
    /**
     * Reads an int written by {@link #writeInt(OutputStream, int)}.
     * 
     * @param in The stream to read from
     * @return The value read
     * @throws IOException If there is an I/O error, or {@link EOFException} if the stream ends first
     */
    public static int readInt(
            InputStream in)
            throws IOException {
        int value = 0;
        for ( int shift = 0; shift < 32; shift += 8 ) {
            value |= readByte(in) << shift;
        }
        return value;
    }
    
    public static void writeLong(
            OutputStream out,
            long value)
            throws IOException {
        writeInt(out,
                (int) value);
        writeInt(out,
                (int) (value >>> 32));
    }
    
    public static long readLong(
            InputStream in)
            throws IOException {
        long low = readInt(in) & 0xFFFFFFFFL;
        return low | ((long) readInt(in) << 32);
    }
    
    public static void writeFloat(
            OutputStream out,
            float value)
            throws IOException {
        writeInt(out,
                Float.floatToIntBits(value));
    }
    
    public static float readFloat(
            InputStream in)
            throws IOException {
        return Float.intBitsToFloat(readInt(in));
    }
    
    public static void writeBoolean(
            OutputStream out,
            boolean value)
            throws IOException {
        out.write(value ? 1 : 0);
    }
    
    public static boolean readBoolean(
            InputStream in)
            throws IOException {
        return readByte(in) != 0;
    }
    
    public static void writeString(
            OutputStream out,
            String value)
            throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(out,
                bytes.length);
        out.write(bytes);
    }
    
    public static String readString(
            InputStream in)
            throws IOException {
        return readBoundedString(in,
                Integer.MAX_VALUE);
    }
    
    /**
     * Reads a string whose byte length may not exceed the given maximum.
     * 
     * @param in The stream to read from
     * @param maxLength The longest byte length accepted
     * @return The string read
     * @throws IOException If the length is negative or longer than the maximum, or the stream ends first
     */
    public static String readBoundedString(
            InputStream in,
            int maxLength)
            throws IOException {
        int length = readInt(in);
        if ( length < 0 || length > maxLength ) {
            throw new IOException("Invalid string length " + length);
        }
        byte[] bytes = new byte[length];
        for ( int i = 0; i < length; i++ ) {
            bytes[i] = (byte) readByte(in);
        }
        return new String(bytes,
                StandardCharsets.UTF_8);
    }
    
    private static int readByte(
            InputStream in)
            throws IOException {
        int b = in.read();
        if ( b < 0 ) {
            throw new EOFException();
        }
        return b;
    }
}
