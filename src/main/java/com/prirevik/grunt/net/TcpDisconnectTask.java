package com.prirevik.grunt.net;

/**
 * Implementation of {@link Runnable} that notifies the listener of a {@link TcpConnection} that it is disconnected.
 */
class TcpDisconnectTask implements Runnable {
    
    /**
     * The receive thread whose connection is notified.
     */
    final TcpReceiveThread receiveThread;
    
    /**
     * Constructor for the disconnect task that records the {@link TcpReceiveThread} whose connection is notified.
     * 
     * @param receiveThread The receive thread of the connection that we are notifying.
     */
    TcpDisconnectTask(
            TcpReceiveThread receiveThread) {
        this.receiveThread = receiveThread;
    }
    
    @Override
    public void run() {
        this.receiveThread.connection.listener.onDisconnect(this.receiveThread.connection);
    }
    
}
