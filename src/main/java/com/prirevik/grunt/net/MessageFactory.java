package com.prirevik.grunt.net;

import java.io.IOException;

import com.prirevik.grunt.io.MarkableInputStream;

/**
 * An interface for a factory that can take simple input streams and create messages out of them. This serves as a shared
 * process for taking an input stream and reading all necessary data out of it in order to supply a new {@link Message} object
 * synchronously.
 */
public interface MessageFactory {
    
    /**
     * Reads a message out of the given input stream based on the MessageType string in the stream, creating whatever type of message
     * that type is set to produce. If the message type is not valid, this can simply return a null message to be handled higher up
     * by the calling stream handler.
     * 
     * @param stream The stream to read the message out of
     * @return The message object that was created, or null if the message type was not valid.
     * @throws IOException If there is an I/O error reading the stream
     */
    Message create(
            MarkableInputStream stream)
            throws IOException;
    
}
