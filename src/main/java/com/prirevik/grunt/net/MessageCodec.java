package com.prirevik.grunt.net;

import java.io.IOException;

/**
 * An interface for a codec that transforms message buffers before they are transmitted, and transforms received buffers back
 * into their original form.
 */
public interface MessageCodec {
    
    /**
     * Transforms a buffer that was read from the connection. The output buffer can be a resized version of the input buffer.
     * @param buffer The buffer as it was read from the connection.
     * @return The transformed buffer, which can be the same as the incoming buffer if that was modified but not replaced.
     * @throws IOException If there is a problem transforming the buffer.
     */
    byte[] encode(byte[] buffer)
            throws IOException;
    
    /**
     * Stops the codec and clears its buffered state.
     */
    void stop();
    
    /**
     * Transforms a buffer before it is written to the connection. The output buffer can be a modified or entirely different buffer.
     * @param buffer The outgoing buffer to be transformed.
     * @return The transformed buffer, which can be the same as the incoming buffer if that was modified but not replaced.
     * @throws IOException If there is a problem transforming the buffer.
     */
    byte[] decode(byte[] buffer)
            throws IOException;

    /**
     * Starts the codec.
     */
    void start();
    
}
