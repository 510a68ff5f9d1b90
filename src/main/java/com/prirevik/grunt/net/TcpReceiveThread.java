package com.prirevik.grunt.net;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.RejectedExecutionException;

import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;

/**
 * Extension of {@link Thread} used to read output from a TCP connection in another thread, which
 * will be handled independently so that other handlers can process it when they are available.
 */
class TcpReceiveThread extends Thread {
    
    /**
     * The client that created this thread
     */
    final TcpConnection connection;
    
    /**
     * Constructs a new thread that reads messages from the server.
     * 
     * @param connection The connection that owns this thread
     */
    TcpReceiveThread(
            TcpConnection connection) {
        super();
        this.connection = connection;
    }
    
    @Override
    public void run() {
        try {
            while ( this.connection.open.get() ) {
                /*
                 * This blocks until there is available content from the server. Each message is preceded by its length,
                 * and is handed to the executor once read so that handling it does not hold up the connection.
                 */
                int messageLength;
                try {
                    messageLength = StreamCodec.readInt(this.connection.inputStream);
                }
                catch ( EOFException eof ) {
                    /*
                     * Expected exception that means we have hit the end of the stream. End condition, socket
                     * is closing.
                     */
                    TcpConnection.LOG.trace("End of Stream reacehd in expected location.");
                    this.connection.open.set(false);
                    break;
                }
                
                if ( messageLength < 0 ) {
                    throw new IOException("Invalid message length " + messageLength);
                }
                
                /*
                 * The buffer grows with the bytes actually received rather than being sized up front from the length prefix.
                 */
                final byte[] chunk = new byte[Math.min(messageLength,
                        8192)];
                final ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                for ( int bytesRead = 0; bytesRead < messageLength; ) {
                    final int readCount = this.connection.inputStream.read(chunk,
                            0,
                            Math.min(chunk.length,
                                    messageLength - bytesRead));
                    if ( readCount < 0 ) {
                        // end of stream
                        break;
                    }
                    received.write(chunk,
                            0,
                            readCount);
                    bytesRead += readCount;
                }
                final byte[] data = received.toByteArray();
                
                final byte[] encodedBytes = this.connection.codec.encode(data);
                final Message message = this.connection.messageFactory.create(new MarkableInputStream(encodedBytes));
                if ( message != null ) {
                    final int channel = message.getChannel();
                    if ( channel == 0 ) {
                        // Default channel
                        this.connection.executor.execute(new TcpDispatchTask(this,
                                message));
                    }
                    else {
                        final RoutingHandler responseHandler = (RoutingHandler)this.connection.responseHandlers.get(channel);
                        this.connection.executor.execute(new TcpRouteTask(this,
                                responseHandler,
                                message));
                    }
                }
            }
        }
        catch ( final SocketException se ) {
            if ( !this.connection.open.get() && se.getMessage().equalsIgnoreCase("socket closed") ) {
                // Socket closed while we were waiting for data - this is normal and not an error.
            }
            else {
                TcpConnection.LOG.error("Problem in recieve thread.",
                        se);
            }
        }
        catch ( final IOException ioe ) {
            TcpConnection.LOG.error("Problem in recieve thread.",
                    ioe);
        }
        catch ( final RejectedExecutionException e ) {
            TcpConnection.LOG.warn("Rejected Execution",
                    e);
        }
        finally {
            
            /*
             * However the loop ends, shut down the connection and notify the listener.
             */
            this.connection.codec.stop();
            this.connection.codec.start();
            
            try {
                this.connection.socket.close();
            }
            catch ( final IOException e ) {
                TcpConnection.LOG.error("Problem closing socket.",
                        e);
            }
            
            try {
                this.connection.executor.execute(new TcpDisconnectTask(this));
            }
            catch ( final RejectedExecutionException e ) {
                TcpConnection.LOG.warn("Rejected Execution",
                        e);
            }
            
            this.connection.closed.set(true);
        }
    }
}
