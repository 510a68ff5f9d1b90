package com.prirevik.grunt.net;

/**
 * An interface that can be registered with a {@link Connection} to be notified when the connection is either opened or closed.
 * An implementation that does not wish to override either of these can use the sentinel {@link NoOpListener} implementation to
 * prevent having to handle a null listener on the connection. Listener methods are called on the connection {@link Executor} to
 * allow tasks on that executor to be completed before notifying of disconnection.
 *
 */
public interface ConnectionListener {
    
    /**
     * The method to be called when a given connection is finished initializing and becomes available for data exchange.
     * 
     * @param connection The connection that just became ready
     */
    public void onConnect(Connection connection);
    
    /**
     * The method to be called when a given connection is closed. Called on the {@link Connection}'s executor thread
     * 
     * @param connection The connection that just closed
     */
    public void onDisconnect(Connection connection);
    
}
