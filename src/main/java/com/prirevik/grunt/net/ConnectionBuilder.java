package com.prirevik.grunt.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A builder class for creating new socket {@link Connection} objects. Can be used either to create preconfigured connections for
 * specific servers, or created in a dynamic context to connect to any host.
 */
public class ConnectionBuilder {
    
    /**
     * The host the connection should connect to
     */
    private String                host;
    
    /**
     * The port that the new connection should connect to.
     */
    private int                   port;
    
    /**
     * True if this connection should be a UDP connection, false if it should be a TCP connection.
     */
    private boolean               useUdp;
    
    /**
     * The {@link Executor} object that new socket connections created with this builder should use for incoming message handling.
     * Defaults to an internal single-threaded executor when not explicitly set.
     */
    private Executor              executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Grunt Message Handling Thread"));
    
    /**
     * The {@link ConnectionListener} object that will be notified when connections created with this builder are connected or
     * disconnected. Defaults to a NO_OP listener that does nothing and allows clients to entirely skip overriding this.
     */
    private ConnectionListener    listener = NoOpListener.getInstance();
    
    /**
     * The {@link MessageFactory} object that will be used by {@link TcpConnection} created by this connection factory to create
     * {@link Message} objects from incoming streams of bytes.
     */
    private final MessageFactory  factory;
    
    /**
     * The class to use for a message codec
     */
    private Class                 codecClass = NoOpCodec.class;
    
    /**
     * The starting sequence value. Defaults to 1 and is not read by this builder.
     */
    private int                   sequenceStart = 1;
    
    /**
     * The amount of time (in milliseconds) to wait for a connection to connect.
     */
    private int                   connectTimeout;
    
    /**
     * In milliseconds the amount of time the tcp socket will block durning an operation.
     */
    private int                   soTimeout;
    
    /**
     * If the tcp socket will setup TCP keep alives
     */
    private boolean               keepAlive;
    
    /**
     * Creates a new builder using the given {@link MessageFactory} to create messages. New connections will * not * have an explicit
     * {@link Executor} or {@link ConnectionListener} set, and will just use the defaults. Callers can configure these values
     * explicitly though.
     * 
     * @param factory The factory object that should be used to create messages received by connections built with this object.
     */
    public ConnectionBuilder(
            MessageFactory factory) {
        this.factory = factory;
    }
    
    /**
     * Sets the host that the new connection should connect to
     * 
     * @param host The host that the new connection should connect to
     * @return This object, so that calls can be chained
     */
    public ConnectionBuilder setHost(
            String host) {
        this.host = host;
        return this;
    }
    
    /**
     * Sets the port that the new connection should connect to.
     * 
     * @param port The port that the new connection should connect to.
     * @return This object, so that calls can be chained
     */
    public ConnectionBuilder setPort(
            int port) {
        this.port = port;
        return this;
    }
    
    /**
     * Sets the {@link Executor} that new connections should use for incoming message handling.
     * 
     * @param executor The executor new connections should use
     * @return This object, so that calls can be chained
     */
    public ConnectionBuilder setExecutor(
            Executor executor) {
        this.executor = executor;
        return this;
    }
    
    /**
     * Sets the {@link ConnectionListener} object that will be notified when connections created with this builder are connected or
     * disconnected.
     * 
     * @param listener The listener object to be notified
     * @return This object, so that calls can be chained
     */
    public ConnectionBuilder setListener(
            ConnectionListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Sets the class used for a message codec
     */
    public ConnectionBuilder setCodecClass(
            Class codecClass) {
        this.codecClass = codecClass;
        return this;
    }
    
    /**
     * Sets the amount of time to wait for a connection to connect.
     * @param connectTimeout The connections connect timeout
     */
    public ConnectionBuilder setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }
    
    /**
     * Sets the tcp socket SO_TIMEOUT when connected.
     * @param soTimeout In milliseconds the amount of time the tcp socket will block durning an operation
     */
    public ConnectionBuilder setSoTimeout(final int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }
    
    /**
     * Sets the if the socket should setup TCP keep alives
     * @param keepAlive If the socket should setup TCP keep alives
     */
    public ConnectionBuilder setKeepAlive(final boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }
    
    /**
     * Creates a new connection based on the currently set parameters. Connections will be TCP, UDP, or whatever is currently set,
     * but will not be opened or configured in any other way.
     * 
     * @return The new connection object, unopened and unconfigured.
     * 
     * @throws ConnectionException If there is an error creating the new connection.
     */
    public Connection build()
            throws ConnectionException {
        return (useUdp ? new UdpConnection(host,
                port,
                factory,
                executor,
                listener) : new TcpConnection(host,
                port,
                factory,
                executor,
                listener,
                connectTimeout,
                codecClass,
                soTimeout,
                keepAlive));
    }
}
