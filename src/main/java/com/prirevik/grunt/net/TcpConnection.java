package com.prirevik.grunt.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.StreamCodec;

/**
 * An implementation of {@link Connection} that handles talking directly over TCP to the server. This is the kind of connection the
 * connection builder creates by default. TCP adds the challenge of having to know where separate messages start and end on
 * streams, so every message is preceded by its length.
 */
class TcpConnection implements Connection {
    
    /** A logger for use within this class */
    static final Log           LOG                   = LogFactory.getFactory().getInstance(TcpConnection.class);
    
    /**
     * A flag indicating if this connection has been shut down for any reason
     */
    final AtomicBoolean        closed                = new AtomicBoolean(false);
    
    /**
     * A flag indicating whether or not this connection has been opened yet. If this value false, no packets will be read
     * from the connection.
     */
    final AtomicBoolean        open                  = new AtomicBoolean(false);
    
    /**
     * A map of incrimental request ids to the handler registry for that request
     */
    final Map                  responseHandlers      = new HashMap();
    
    /**
     * The next request ID to be handed out to outgoing messages. This should always be greater than the request ID of
     * the last message sent from the local host.
     */
    private int                nextRequestId         = 1;
    
    /**
     * The socket that actually sends and receives the data over the connection
     */
    final Socket               socket;
    
    /**
     * The message factory that this socket connection will use to create incoming messages.
     */
    final MessageFactory       messageFactory;
    
    /**
     * The in steam that packet data will be read from.
     */
    BufferedInputStream        inputStream;
    
    /**
     * The low-level stream used to write data to the server, which receives the contents of {@link #writeBuffer} once a
     * message has been written and encoded.
     */
    private OutputStream       outputStream;
    
    /**
     * The buffer used to create new messages. This is explicitly separate from {@link #outputStream} in order to allow
     * resetting the write buffer before encoding and transmission.
     */
    private BackpatchOutputStream writeBuffer;
    
    /**
     * The executor object that this connection will use to process all messages sent by the server.
     */
    final Executor             executor;
    
    /**
     * The connection listener that will be notified when the connection is opened or closed.
     */
    final ConnectionListener   listener;
    
    /**
     * A message handler registry used to sort messages on this connection and give them to the appropriate handlers
     */
    private final HandlerRegistry handlerRegistry;
    
    /**
     * The main handler used to accept incoming messages to this connection and sort them to appropriate handlers based on
     * class type.
     */
    final RoutingHandler       handlers;
    
    /**
     * The thread that messages are read from via methods in {@link Socket}. This thread blocks until data is available,
     * and then reads whole {@link Message} streams and sends them out to the right places.
     */
    private final Thread       receiveThread;
    
    /**
     * The codec applied to the buffer before sending and after reading. * Must * be started before this class can read any
     * data from the stream, or correct messages cannot be interpreted.
     */
    final MessageCodec         codec;
    
    /**
     * Creates a new TCP connection to the given host. Set up to connect on the given port, but
     * not yet opened. Once the connection is opened, the {@link ConnectionListener#onConnect(Connection)} method
     * will be called on the provided listener object.
     * 
     * @param host The host to connect to
     * @param port The port to connect on
     * @param messageFactory The message factory that this socket connection will use to create incoming messages.
     * @param executor The executor object that this connection will use to process all messages sent by the server.
     * @param listener The connection listener that will be notified when the connection is opened or closed.
     * @param connectTimeout The timeout in milliseconds for connecting the socket
     * @param codecClass The class that needs to be used as the codec
     * @param soTimeout In milliseconds the amount of time the tcp socket will block durning an operation.
     * @param keepAlive If set, the tcp socket will do keep alive
     * @throws ConnectionException If there is a problem connecting to the provided host.
     */
    public TcpConnection(
            String host,
            int port,
            MessageFactory messageFactory,
            Executor executor,
            ConnectionListener listener,
            int connectTimeout,
            Class codecClass,
            int soTimeout,
            boolean keepAlive)
    
    throws ConnectionException {
        this.executor = executor;
        try {
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress(host,
                            port),
                    connectTimeout);
        }
        catch ( UnknownHostException uhe ) {
            throw new ConnectionException("Can not resolve address " + host,
                    uhe);
        }
        catch ( IOException e ) {
            throw new ConnectionException("Problem creating socket ",
                    e);
        }
        
        try {
            this.socket.setSoTimeout(soTimeout);
        }
        catch ( SocketException e ) {
            throw new ConnectionException("Problem seting the send timeout on the socket ",
                    e);
        }
        
        try {
            this.socket.setKeepAlive(keepAlive);
        }
        catch ( SocketException e ) {
            throw new ConnectionException("Problem seting the keep alive on the socket ",
                    e);
        }
        
        this.messageFactory = messageFactory;
        
        this.handlerRegistry = new HandlerRegistry();
        this.handlers = this.handlerRegistry;
        this.receiveThread = new TcpReceiveThread(this);
        this.listener = listener;
        try {
            this.codec = (MessageCodec)codecClass.newInstance();
        }
        catch ( InstantiationException e ) {
            throw new ConnectionException("Problem creating an instance of '" + codecClass + "'.",
                    e);
        }
        catch ( IllegalAccessException e ) {
            throw new ConnectionException("Problem creating an instance of '" + codecClass + "'.",
                    e);
        }
    }
    
    /**
     * Stops the connection in its tracks, shutting down the codec and closing streams and the socket. This is harsh,
     * and should only be called when you abandon all hope, ye who call this method.
     */
    @Override
    public void close() {
        /*
         * Set the open to false now to stop the receive loop. Then kill the conection to unblock the incoming thread.
         */
        this.open.set(false);
        try {
            this.socket.shutdownInput();
        }
        catch ( IOException e1 ) {
            LOG.error("Problem shutting down socket input.",
                    e1);
        }
        codec.stop();
        codec.start();
        
        try {
            this.inputStream.close();
        }
        catch ( IOException e ) {
            LOG.error("Problem closing in stream.",
                    e);
        }
        
        try {
            this.writeBuffer.close();
        }
        catch ( IOException e ) {
            LOG.error("Problem closing out stream.",
                    e);
        }
        
        try {
            this.socket.close();
        }
        catch ( IOException e ) {
            LOG.error("Problem closing socket.",
                    e);
        }
    }
    
    /**
     * Opens the streams of the socket connected in the constructor, notifies the listener and starts the receive thread.
     * 
     * @throws ConnectionException If the streams of the socket cannot be obtained.
     */
    @Override
    public void open()
            throws ConnectionException {
        /*
         * Set up our streams for sending and receiving messages
         */
        try {
            this.inputStream = new BufferedInputStream(this.socket.getInputStream(),
                    1);
        }
        catch ( IOException ioe ) {
            throw new ConnectionException("Problem getting InputStream from TCP Socket",
                    ioe);
        }
        
        try {
            this.outputStream = this.socket.getOutputStream();
        }
        catch ( IOException ioe ) {
            throw new ConnectionException("Problem getting OutputStream from TCP Socket",
                    ioe);
        }
        
        this.writeBuffer = new BackpatchOutputStream();
        
        /*
         * dispatch our connection callback before we mark ourselves as open.
         */
        this.executor.execute(new TcpConnectTask(this));
        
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
     * Sends the given packet to the server. The message is written, encoded and then written to the socket preceded by its length.
     * 
     * @param message The message to be sent to the server.
     * @throws ConnectionException If there is a problem sending the content to the server.
     */
    @Override
    public synchronized void send(
            Message message)
            throws ConnectionException {
        /*
         * Validate this client before we try to send the message
         */
        if ( this.writeBuffer == null ) {
            throw new ConnectionException("The connection is not open.");
        }
        else if ( this.closed.get() == true ) {
            throw new ConnectionException("The conncetion is closed.");
        }
        
        /*
         * Assign a request ID to the message and remember its response handler, if any.
         */
        message.setRequestId(this.nextRequestId++);
        
        final HandlerRegistry responseHandler = message.getResponseHandler();
        if ( responseHandler != null ) {
            this.responseHandlers.put(Integer.valueOf(message.getRequestId()),
                    responseHandler);
        }
        
        try {
            /*
             * Reset the buffer, write the message, then get the encoded contents of the buffer onto the
             * output stream immediately to the socket.
             */
            this.writeBuffer.reset();
            message.write(this.writeBuffer);
            
            final byte[] writeBuffer = this.writeBuffer.toByteArray();
            final byte[] encryptedBytes = this.codec.decode(writeBuffer);
            
            final int writeLength = encryptedBytes.length;
            
            /*
             * mark the length of this message on the output stream first so the server doesn't have to hunt for separators, then
             * place the written message contents.
             */
            StreamCodec.writeInt(this.outputStream,
                    writeLength);
            this.outputStream.write(encryptedBytes);
        }
        catch ( IOException e ) {
            /*
             * This connection cannot be fixed, so we just kill it. It is up to outer code to
             * realize that this connection is dead and react accordingly.
             */
            close();
            throw new ConnectionException("Problem sending message. The connection has been closed.",
                    e);
        }
    }
    
    /**
     * Adds a new handler for a given message type to the connection, which will be called any time messages of
     * these types are received by the connection and not handled by a response handler.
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
    
}
