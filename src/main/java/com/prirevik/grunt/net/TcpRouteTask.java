package com.prirevik.grunt.net;

class TcpRouteTask implements Runnable {
    /**
     * The thread that owns this task.
     */
    final TcpReceiveThread receiveThread;
    
    /**
     * The {@link RoutingHandler} that gets the first chance to handle this message. Null if no response handler was
     * found for the message's channel.
     */
    final RoutingHandler   handler;
    
    /**
     * The message that will be routed to handlers by this route
     */
    final Message          message;
    
    /**
     * Creates a new route task that has an owning receiving thread, response handler that will be given
     * a chance before other handles to handle the message, and the packet itself to handle.
     * 
     * @param receiveThread The thread that owns this task.
     * @param handler The {@link RoutingHandler} that will handle this routing task first. May be null.
     * @param message The message that will be routed to handlers by this route
     */
    TcpRouteTask(
            TcpReceiveThread receiveThread,
            RoutingHandler handler,
            Message message) {
        this.receiveThread = receiveThread;
        this.handler = handler;
        this.message = message;
    }
    
    /**
     * When run, this routing task will dispatch messages in the following manner:
     * <ol>
     * <li>If there is a response handler, attempt to route to it. If it accepts the message, we do not continue with the main
     * client handlers.</li>
     * <li>If it is null, rejects the message (returns false) or fails, route to the regular handlers registered on the client.</li>
     * </ol>
     */
    @Override
    public void run() {
        boolean messageHandled = false;
        // Check if this message needs to go to one of the sub handlers
        if ( this.handler != null ) {
            try {
                messageHandled = this.handler.route(this.receiveThread.connection,
                        this.message);
            }
            catch ( Exception e ) {
                TcpConnection.LOG.error("Exception when routing a message of type " + this.message.getMessageType(),
                        e);
            }
        }
        if ( !messageHandled ) {
            try {
                messageHandled = this.receiveThread.connection.handlers.route(this.receiveThread.connection,
                        this.message);
            }
            catch ( Exception e ) {
                TcpConnection.LOG.error("Exception when routing a message of type " + this.message.getMessageType(),
                        e);
            }
        }
    }
}
