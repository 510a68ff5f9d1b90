package com.prirevik.grunt.net;

/**
 * Basic interface for classes that can have packets dispatched to them
 */
public interface MessageHandler {
    
    /**
     * Handles an incoming {@link Message} packet that has been sorted to this handler
     * 
     * @param connection The specific connection that dispatched this message.
     * @param message The packet to be handled
     */
    void handle(
            Connection connection,
            Message message);
}
