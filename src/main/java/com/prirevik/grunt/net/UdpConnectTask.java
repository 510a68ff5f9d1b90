package com.prirevik.grunt.net;

/**
 * Implementation of {@link Runnable} that notifies the listener of a {@link UdpConnection} that it is connected.
 */
class UdpConnectTask implements Runnable {
    
    /**
     * The connection that we are notifying.
     */
    final UdpConnection connection;
    
    /**
     * Constructor for the connect task that records which {@link UdpConnection} to notify.
     * 
     * @param connection The connection that we are notifying
     */
    UdpConnectTask(
            UdpConnection connection) {
        this.connection = connection;
    }
    
    @Override
    public void run() {
        this.connection.listener.onConnect(this.connection);
    }
    
}
