package com.prirevik.grunt.net;

/**
 * Internal interface that simply allows a class to decide if it wants to handle a given
 * message packet based on runtime properties of that message.
 */
interface RoutingHandler {
    
    /**
     * Routes an incoming {@link Message} packet that has been sorted to this handler
     * 
     * @param connection The specific connection that dispatched this message.
     * @param message The packet to be handled
     * @return True if this handler will take care of it, false otherwise
     */
    boolean route(
            Connection connection,
            Message message);
    
}
