package com.prirevik.greedforgloryt1.net;

import com.prirevik.grunt.net.MessageCodec;
import com.prirevik.grunt.io.StreamCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Each instance owns its key arrays, indices, Inflater and Deflater, and none of this state is
 * synchronized.
 */
public class CompressingCodec implements MessageCodec {

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(
            CompressingCodec.class.getName());

    /**
     * The next offset in the encode key to use.
     */
    private int encodeIndex;

    /**
     * The next offset in the decode key to use.
     */
    private int decodeIndex;

    /**
     * Holds the stack trace of the call that ended the inflater.
     */
    private Exception encodeError = null;

    /**
     * Holds the stack trace of the call that ended the inflater and deflater.
     */
    private Exception decodeError = null;

    /**
     * The encode key (placeholder value).
     */
    private byte[] encodeKey = new byte[]
            { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00 };

    /**
     * The decode key (placeholder value).
     */
    private byte[] decodeKey = new byte[]
            { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00 };

    /**
     * The decompressor.
     */
    private final Inflater inflater;

    /**
     * The compressor.
     */
    private final Deflater deflater;

    /**
     * The output buffer for inflating.
     */
    private byte[] inflateBuffer = new byte[512];

    /**
     * The output buffer for deflating.
     */
    private byte[] deflateBuffer = new byte[512];

    /**
     * Creates a new codec.
     */
    public CompressingCodec() {
        // Created once and reused for the codec's lifetime; encode and decode reset them per call,
        // and stop releases their native memory.
        inflater = new Inflater();
        deflater = new Deflater();
    }

    @Override
    public byte[] encode(byte[] buffer) throws IOException {
        try {
            for (int i = 0; i < buffer.length; i++) {
                // The caller's array is overwritten, so after this loop it no longer holds the
                // received bytes.
                buffer[i] = obfuscateInByte(buffer[i]);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Resetting before and after makes every call start a fresh zlib stream, while the
            // chunks within one call continue that same stream.
            inflater.reset();
            for (int i = 0; i < buffer.length; ) {
                // Each chunk is prefixed with its length, low byte first.
                int count = ((buffer[i++] & 0xFF) + (buffer[i++] << 8) +
                        (buffer[i++] << 16) + (buffer[i++] << 24));
                // With prefix bytes 0x2C 0x01 0x00 0x00 the count is 44 + 256 = 300, and the four
                // increments leave i at the chunk's first data byte.
                inflater.setInput(buffer, i, count);
                // If a declared count runs past the end of buffer, setInput throws
                // ArrayIndexOutOfBoundsException, which the RuntimeException branch rethrows.
                i += count;

                // Drains at most 512 bytes per pass until inflate returns 0, which happens when it
                // needs the next chunk, needs a dictionary or has ended the stream.
                while (true) {
                    int read;
                    try {
                        read = inflater.inflate(
                                inflateBuffer, 0, inflateBuffer.length);
                    } catch (DataFormatException e) {
                        // The DataFormatException is not attached as the cause, so only this
                        // message reaches the caller.
                        throw new IOException("Problem inflating data");
                    }
                    if (read == 0) {
                        break;
                    }
                    out.write(inflateBuffer, 0, read);
                }
            }
            inflater.reset();

            return out.toByteArray();
        } catch (final IOException e) {
            // encodeError is set only by start, so this logs where start ran before the failure is
            // rethrown unchanged.
            if (encodeError != null) {
                logger.log(Level.WARNING, "Error when wraping in, but " +
                        "connection already closed", encodeError);
            }
            throw e;
        } catch (final RuntimeException e) {
            if (encodeError != null) {
                logger.log(Level.WARNING, "Error when wraping in, but " +
                        "connection already closed", encodeError);
            }
            throw e;
        }
    }

    @Override
    public byte[] decode(byte[] buffer) throws IOException {
        try {
            // Each call produces an independent zlib stream, so every result can be inflated on
            // its own.
            deflater.reset();
            deflater.setInput(buffer);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Before finish, deflate returns 0 once it has taken all input, often keeping
            // compressed data buffered inside the Deflater.
            while (true) {
                int read = deflater.deflate(deflateBuffer);
                if (read == 0) {
                    break;
                }
                // Each piece is preceded by its byte count so the reader can split the stream; for
                // example 1200 compressed bytes through the 512-byte buffer become pieces of 512,
                // 512 and 176.
                StreamCodec.writeInt(out, read);
                out.write(deflateBuffer, 0, read);
            }
            // finish makes the loop below flush the buffered data and the stream trailer until
            // finished() reports true.
            deflater.finish();
            while (!deflater.finished()) {
                int read = deflater.deflate(deflateBuffer);
                if (read == 0) {
                    break;
                }
                StreamCodec.writeInt(out, read);
                out.write(deflateBuffer, 0, read);
            }
            deflater.reset();
            byte[] deflatedBytes = out.toByteArray();
            // Both the length prefixes and the compressed bytes pass through the key stream.
            for (int i = 0; i < deflatedBytes.length; i++) {
                deflatedBytes[i] = obfuscateOutByte(deflatedBytes[i]);
            }
            return deflatedBytes;
        } catch (final IOException e) {
            if (decodeError != null) {
                logger.log(Level.WARNING, "Error when wraping in, but " +
                        "connection already closed", decodeError);
            }
            throw e;
        } catch (final NullPointerException e) {
            logger.log(Level.WARNING, "Null pointer exception on " +
                    "connection close");
        } catch (final RuntimeException e) {
            if (decodeError != null) {
                logger.log(Level.WARNING, "Error when wraping in, but " +
                        "connection already closed", decodeError);
            }
            throw e;
        }
        return null;
    }

    /**
     * Returns the byte XORed with the next encoding key.
     *
     * @param b The input byte.
     * @return The output byte.
     */
    private byte obfuscateInByte(byte b) {
        // First updates the current key byte by XORing it with the byte one slot ahead, wrapping
        // from the last slot to the first.
        encodeKey[encodeIndex] = (byte) (encodeKey[encodeIndex] ^
                encodeKey[(encodeIndex + 1) % encodeKey.length]);
        // The two branches together rotate the byte left by one bit: 0x81 becomes 0x02 | 1 = 0x03,
        // while 0x41 becomes 0x82.
        if((encodeKey[encodeIndex] & 0x80) == 0x80) {
            encodeKey[encodeIndex] = (byte) ((encodeKey[encodeIndex] << 1) | 1);
        } else {
            encodeKey[encodeIndex] = (byte) (encodeKey[encodeIndex] << 1);
        }
        // Steps the index backward, from 5 to 4 or from 0 wrapping to 7 for an 8-byte key; the
        // result is XORed with the key byte at this new index, not the one just updated.
        encodeIndex = (encodeIndex + encodeKey.length - 1) % encodeKey.length;
        return (byte) (b ^ encodeKey[encodeIndex]);
    }

    /**
     * Returns the byte XORed with the next decoding key.
     *
     * @param b The input byte.
     * @return The output byte.
     */
    private byte obfuscateOutByte(byte b) {
        decodeKey[decodeIndex] = (byte) (decodeKey[decodeIndex] ^
                decodeKey[(decodeIndex + 1) % decodeKey.length]);
        if((decodeKey[decodeIndex] & 0x80) == 0x80) {
            decodeKey[decodeIndex] = (byte) ((decodeKey[decodeIndex] << 1) | 1);
        } else {
            decodeKey[decodeIndex] = (byte) (decodeKey[decodeIndex] << 1);
        }
        decodeIndex = (decodeIndex + decodeKey.length - 1) % decodeKey.length;
        return (byte) (b ^ decodeKey[decodeIndex]);
    }

    @Override
    public void start() {
        // Records the call site of start for encode's failure logging and ends the inflater,
        // freeing its native zlib memory.
        encodeError = new Exception();
        inflater.end();
    }

    @Override
    public void stop() {
        // Records the call site for decode's failure logging and ends both zlib objects; neither
        // is recreated in this class.
        decodeError = new Exception();
        inflater.end();
        deflater.end();
    }
}
