package com.prirevik.grunt.net;

/**
 * An interface that defines a networking connection to a server. Can have handlers added to it to receive messages of various types,
 * and can send messages to the server. Implementations of this do not specify whether the connections have special configuration logic
 * or codecs other than Grunt's provided {@link Message} types, only that Grunt can get a stream for the connection and then operate out
 * of that stream.
 */
public interface Connection {
    
    /**
     * Attempts to open this connection to the server for which it was created. Each type of connection may have different logic for
     * doing so, and may require more setup that is best done in a custom method in that class.
     * 
     * @throws ConnectionException If there is a problem connecting to the server.
     */
    public void open()
            throws ConnectionException;
    
    /**
     * Sends the given packet to the server. This does block, but only long enough to transmit the message over the socket, not to
     * wait for an answer.
     * 
     * @param message The message to be sent to the server.
     * @throws ConnectionException If there is a problem sending the content to the server.
     */
    public void send(Message message)
            throws ConnectionException;
    
    /**
     * Adds a new handler for a given message type to the connection, which will be called any time messages of this type are received by the
     * connection. Handlers can be added prior to the connection opening if desired.
     */
    public void addHandler(Class type,
            MessageHandler handler);
    
    /**
     * Closes the connection and stops accepting messages or transmitting messages.
     */
    public void close();
    
}
