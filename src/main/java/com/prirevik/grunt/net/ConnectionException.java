package com.prirevik.grunt.net;

/**
 * An exception that represents any problems creating, openeing, or maintaining a connection to a server. This is a wrapper around other
 * exceptions that can cause connections to have a problem, most of which are IO operations.
 */
public class ConnectionException extends Exception {
    
    /**
     * Default long value used for versioning
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates a new connection exception with the given message, wrapping the given root cause exception
     * 
     * @param message The message detailing what went wrong with the connection
     * @param exception The exception that caused the problem
     */
    public ConnectionException(
            String message,
            Throwable exception) {
        super(message,
                exception);
    }
    
    /**
     * Creates a new connection exception with the given message and no root cause exception
     * 
     * @param message The message detailing what went wrong with the connection
     */
    public ConnectionException(
            String message) {
        super(message);
    }
    
}
