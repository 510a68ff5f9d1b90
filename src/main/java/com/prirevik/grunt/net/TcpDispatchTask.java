package com.prirevik.grunt.net;

/**
 * An implementation of {@link Runnable} that dispatches an inbound TCP message to the handlers of its connection.
 */
class TcpDispatchTask implements Runnable {
    
    /**
     * The thread that owns this task.
     */
    final TcpReceiveThread receiveThread;
    
    /**
     * The message that this task will dispatch into the handler queue
     */
    final Message          message;
    
    /**
     * Constructs a new Dispatch task that knows which receive thread owns it, and which message it will
     * process.
     * 
     * @param receiveThread The thread that owns this task.
     * @param message The message that this task will dispatch into the handler queue
     */
    TcpDispatchTask(
            TcpReceiveThread receiveThread,
            Message message) {
        this.receiveThread = receiveThread;
        this.message = message;
    }
    
    @Override
    public void run() {
        try {
            this.receiveThread.connection.handlers.route(this.receiveThread.connection,
                    this.message);
        }
        catch ( Exception e ) {
            TcpConnection.LOG.error("Exception when routing a message of type " + this.message.getMessageType(),
                    e);
        }
    }
}
