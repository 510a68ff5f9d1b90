package com.prirevik.grunt.net;

/**
 * Implementation of {@link Runnable} that notifies the listener of a {@link TcpConnection} that it is connected.
 */
class TcpConnectTask implements Runnable {
    
    /**
     * The connection whose listener is notified.
     */
    final TcpConnection connection;
    
    /**
     * Constructor for the connect task that records which {@link TcpConnection} to notify.
     * 
     * @param connection The connection that we are notifying
     */
    TcpConnectTask(
            TcpConnection connection) {
        this.connection = connection;
    }
    
    @Override
    public void run() {
        this.connection.listener.onConnect(this.connection);
    }
    
}
