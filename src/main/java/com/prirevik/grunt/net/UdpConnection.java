package com.prirevik.grunt.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.prirevik.grunt.io.BackpatchOutputStream;

/**
 * An implementation of {@link Connection} that handles talking directly over UDP to the server. Not used by default by the
 * library. This is handled differently than the {@link TcpConnection} class, each datagram carrying one message. Common
 * message handlers can be used by both TCP and UDP clients, effectively allowing us to treat both socket maintenance methods
 * in much the same way.
 */
class UdpConnection implements Connection {
    
    /** A logger for use within this class */
    static final Log           LOG            = LogFactory.getFactory().getInstance(UdpConnection.class);
    
    /**
     * The datagram packet that will be sent out to the server. Contains a buffer of the data to send and the destination
     * that the data will go to once sent. The packet is reused by setting its buffer and length to the data being written.
     */
    private final DatagramPacket sendPacket;
    
    /**
     * Separate instance of another datagram packet used specifically for receiving packets from the server.
     */
    final DatagramPacket       receivePacket;
    
    /**
     * A flag indicating whether or not this connection has been opened yet. If this value false, no packets will be written
     * to the connection.
     */
    final AtomicBoolean        open;
    
    /**
     * A message handler registry used to sort messages on this connection and give them to the appropriate handlers
     */
    final HandlerRegistry      handlerRegistry;
    
    /**
     * A map of incrimental request ids to the handler registry for that request
     */
    final Map                  responseHandlers;
    
    /**
     * The next request ID to be handed out to outgoing messages. This should always be greater than the request ID of
     * the last message sent from the local host.
     */
    private int                nextRequestId  = 1;
    
    /**
     * The socket that actually sends and receives the data over the connection
     */
    final DatagramSocket       socket;
    
    /**
     * The message factory that this socket connection will use to create incoming messages.
     */
    final MessageFactory       messageFactory;
    
    /**
     * The executor object that this connection will use to process all messages sent by the server.
     */
    final Executor             executor;
    
    /**
     * The connection listener that will be notified when the connection is opened.
     */
    final ConnectionListener   listener;
    
    /**
     * The thread that messages are read from via methods in {@link DatagramSocket}. This thread blocks until data is available,
     * and then reads {@link Message} objects and sends them out to the right places.
     */
    private final Thread       receiveThread;
    
    /**
     * Creates a new UDP connection to the given host. Set up to connect on the given port, but
     * not yet opened. Once the connection is opened, the {@link ConnectionListener#onConnect(Connection)} method
     * will be called on the provided listener object.
     * 
     * @param host The host to connect to
     * @param port The port to connect on
     * @param messageFactory The message factory that this socket connection will use to create incoming messages.
     * @param executor The executor object that this connection will use to process all messages sent by the server.
     * @param listener The connection listener that will be notified when the connection is opened.
     * @throws ConnectionException If there is a problem connecting to the provided host.
     */
    public UdpConnection(
            String host,
            int port,
            MessageFactory messageFactory,
            Executor executor,
            ConnectionListener listener)
            throws ConnectionException {
        this.open = new AtomicBoolean(false);
        this.receivePacket = new DatagramPacket(new byte[4096],
                0,
                4096);
        this.sendPacket = new DatagramPacket(new byte[4096],
                0,
                4096);
        
        this.executor = executor;
        try {
            this.socket = new DatagramSocket();
            this.sendPacket.setAddress(InetAddress.getByName(host));
            this.sendPacket.setPort(port);
        }
        catch ( IOException e ) {
            throw new ConnectionException("Problem creating TCP Server",
                    e);
        }
        
        this.messageFactory = messageFactory;
        
        this.handlerRegistry = new HandlerRegistry();
        this.responseHandlers = new HashMap();
        this.receiveThread = new UdpReceiveThread(this);
        this.listener = listener;
    }
    
    /**
     * Marks the connection as no longer open and interrupts the receive thread.
     */
    @Override
    public void close() {
        this.open.set(false);
        this.receiveThread.interrupt();
    }
    
    /**
     * Notifies the listener, marks the connection as open and starts the receive thread.
     */
    @Override
    public void open() {
        /*
         * dispatch our connection callback before we mark ourselves as open.
         */
        this.executor.execute(new UdpConnectTask(this));
        /*
         * Mark ourselves as open, then start the thread so it can anticipate incoming packets.
         */
        this.open.set(true);
        /*
         * start our handlers.
         */
        this.receiveThread.start();
    }
    
    /**
     * Adds a new handler for a given message type to the connection, which will be called any time messages of
     * these types are received by the connection.
     * 
     * @param type The specific message type to have this handler be called for.
     * @param handler The listner to have called when a message of this type is received
     */
    @Override
    public void addHandler(
            Class type,
            MessageHandler handler) {
        this.handlerRegistry.register(type,
                handler);
    }
    
    @Override
    public synchronized void send(
            Message message)
            throws ConnectionException {
        /*
         * Validate this client before we try to send the message
         */
        if ( !this.open.get() ) {
            throw new ConnectionException("The connection is not open.");
        }
        
        // Assign a request ID and response handler to the message
        message.setRequestId(this.nextRequestId++);
        
        final HandlerRegistry responseHandler = message.getResponseHandler();
        if ( responseHandler != null ) {
            this.responseHandlers.put(Integer.valueOf(message.getRequestId()),
                    responseHandler);
        }
        
        // Write the message
        final BackpatchOutputStream output = new BackpatchOutputStream();
        try {
            message.write(output);
        }
        catch ( IOException e ) {
            throw new ConnectionException("Problem writing message " + message + " to stream",
                    e);
        }
        
        // Now send the datagram
        this.sendPacket.setData(output.getBuffer());
        this.sendPacket.setLength(output.getBuffer().length);
        try {
            this.socket.send(this.sendPacket);
        }
        catch ( IOException e ) {
            throw new ConnectionException("Problem sending datagram packet to server",
                    e);
        }
    }
    
}
