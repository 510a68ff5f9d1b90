/*
 * Receives UDP datagrams while the connection's open flag is set, parses each into a message
 * through the connection's factory, and offers it to a routing handler; messages the handler does
 * not claim go to the executor as dispatch tasks.
 */
package com.prirevik.grunt.net;

import java.io.IOException;

import com.prirevik.grunt.io.MarkableInputStream;

class UdpReceiveThread extends Thread {
    
    final UdpConnection connection;
    
    UdpReceiveThread(
            UdpConnection connection) {
        super();
        this.connection = connection;
    }
    
    @Override
    public void run() {
        while ( this.connection.open.get() ) {
            try {
                // Blocks until a packet arrives, so the open flag is only rechecked after receive
                // returns or throws; the same packet object is reused for every datagram.
                this.connection.socket.receive(this.connection.receivePacket);
                
                final MarkableInputStream stream = new MarkableInputStream(this.connection.receivePacket.getData());
                final Message message = this.connection.messageFactory.create(stream);
                final RoutingHandler responseHandler = (RoutingHandler)this.connection.responseHandlers.get(this.connection.responseHandlers);
                boolean handled = false;
                if ( responseHandler != null ) {
                    handled = responseHandler.route(this.connection,
                            message);
                }
                
                // Unclaimed messages, or every message when no handler is found, run on the
                // executor so this thread can go back to receiving.
                if ( !handled ) {
                    this.connection.executor.execute(new UdpDispatchTask(this,
                            message));
                }
            }
            catch ( IOException e ) {
                // An I/O failure is logged and the loop keeps running.
                UdpConnection.LOG.error("Problem in recieve thread.",
                        e);
            }
        }
    }
}
