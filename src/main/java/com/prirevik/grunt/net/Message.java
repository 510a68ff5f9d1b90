package com.prirevik.grunt.net;

import java.io.IOException;
import java.io.InputStream;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;

/**
 * Base class for all packets that get read or written directly to or from a socket connection to the server.
 */
public abstract class Message {
    
    /**
     * A wrapper that links up any responses to this message to the object that wants to receive it. Request ID is set when the message is
     * sent and not earlier
     */
    private HandlerRegistry  responseHandler;
    
    /**
     * A local field describing which protocol version this packet is written with. Can be manually changed on an outgoing message before
     * writing. Defaults to version 2.
     */
    private ProtocolVersion  protocolVersion = ProtocolVersion.V2;
    
    /**
     * A single read ahead tag, or -1 if there is none. A tag is read to know what type of meta tag it is, and a tag that was read too
     * early is pushed back here so that the next read returns it first.
     */
    private int              pushedBackTag   = -1;
    
    /**
     * The request ID for this message, which is reset every time the message is sent to a destination in order to maintain an internal
     * dialog between client and server. Defaults to zero when created, and is set to a real value when the message is actually sent.
     */
    private int              requestId;
    
    /**
     * The channel for this message, used to identify the specific connection channel to a server this should be sent to.
     */
    private int              channel;
    
    /**
     * The literal message type for this packet, set when the message is constructed.
     */
    private final String     messageType;
    
    /**
     * Creates a new outgoing message of the given message type without any data in it.
     * 
     * @param messageType The raw message type that should be created
     */
    protected Message(
            String messageType) {
        this.messageType = messageType;
    }
    
    /**
     * Reads a message from the incoming socket stream, reading the request ID and channel. Subclasses will use this protected
     * constructor to handle reading their own fields in from the input stream.
     * 
     * @param messageType The raw message type that should be created
     * @param stream The stream to read message data from
     * @throws IOException If there is an I/O error with the stream that caused message creation to fail
     */
    protected Message(
            String messageType,
            MarkableInputStream stream)
            throws IOException {
        this(messageType);
        
        this.requestId = StreamCodec.readInt(stream);
        this.channel = StreamCodec.readInt(stream);
    }
    
    /**
     * Writes this packet to a stream
     * 
     * @param stream The stream to write it to
     * @throws IOException If there is an I/O error writing the stream
     */
    public void write(
            BackpatchOutputStream stream)
            throws IOException {
        writeWithVersion(stream,
                protocolVersion);
    }
    
    /**
     * Writes this packet to the stream with the given protocol version: the message type, request ID and channel, followed by the body.
     * A version 1 body is written directly, any other version is preceded by the version 2 marker.
     * 
     * @param stream The stream to write it to
     * @param protocolVersion The version of the protocol to write this message in
     * @throws IOException If there is an I/O error writing the stream
     */
    public void writeWithVersion(
            BackpatchOutputStream stream,
            ProtocolVersion protocolVersion)
            throws IOException {
        StreamCodec.writeString(stream,
                this.messageType);
        StreamCodec.writeInt(stream,
                this.requestId);
        
        StreamCodec.writeInt(stream,
                this.channel);
        
        // If we're writing a version1 packet, we just write the body
        if ( protocolVersion == ProtocolVersion.V1 ) {
            readBody(stream);
        }
        else {
            // Otherwise, write the marker out that we're writing the packet as a v2 packet
            stream.write(ProtocolVersion.V2.getValue());
            
            // Now write the body
            writeBody(stream);
        }
    }
    
    /**
     * Writes this packet's body to a stream
     * 
     * @param out The stream to write it to
     * @throws IOException If there is an I/O error writing the stream
     */
    public abstract void writeBody(
            BackpatchOutputStream out)
            throws IOException;
    
    /**
     * Writes this packet's body to a stream in the version 1 format
     * 
     * @param in The stream to write it to
     * @throws IOException If there is an I/O error writing the stream
     */
    public abstract void readBody(
            BackpatchOutputStream in)
            throws IOException;
    
    /**
     * Returns the response handler for replies to this message, if any.
     * 
     * @return The response handler
     */
    protected HandlerRegistry getResponseHandler() {
        return this.responseHandler;
    }
    
    /**
     * Returns the request ID of this message, which allows it to be correctly identified by packet handlers
     * 
     * @return The request ID of this packet, which is set when it is written to a connection
     */
    public int getRequestId() {
        return this.requestId;
    }
    
    /**
     * Sets the request ID for this message, which is use (internally) by writing methods to properly identify it to the server. This
     * should never be called externally.
     * 
     * @param requestId The request ID to send to the server
     */
    public void setRequestId(
            int requestId) {
        this.requestId = requestId;
    }
    
    /**
     * Returns the channel of this message, which allows it to be correctly identified by packet handlers
     * 
     * @return The channel of this packet
     */
    public int getChannel() {
        return this.channel;
    }
    
    /**
     * Returns the actual message type of this message
     * 
     * @return The message type string of this message
     */
    public String getMessageType() {
        return this.messageType;
    }
    
    /**
     * Sets the protocol version for this message. This is used on local send messages to explicitly create a version 1 and 2 message.
     * Defaults to version 2.
     * 
     * @param protocolVersion The version to use for this message
     */
    public void setProtocolVersion(
            ProtocolVersion protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
    
    /**
     * Reads either a pushback tag or reads a new tag from the input stream.
     *
     * @param in The input stream that contains the data to work off of
     * @return The meta tag byte
     * @throws IOException Thrown if there is a problem reading the stream
     */
    protected int readMetaTag(
            InputStream in)
            throws IOException {
        int metaTag;
        
        if ( pushedBackTag != -1 ) {
            metaTag = pushedBackTag;
            pushedBackTag = -1;
        }
        else {
            metaTag = in.read();
        }
        
        return metaTag;
    }
    
    /**
     * Stores a tag back so that it is returned by the next read.
     * 
     * @param metaTag This tag will be returned first when readMetaTag is called.
     */
    protected void unreadMetaTag(
            int metaTag) {
        if ( pushedBackTag != -1 ) {
            throw new IllegalStateException("Internal Error: previously rolled back meta tag has not been read yet.");
        }
        pushedBackTag = metaTag;
    }
    
    /**
     * Compares the current field being read and the metaTag to decide what action to take while reading the message.
     *
     * @param currentTag The tag of type FieldTag that represents the field we are currently looking for.
     * @param in The input stream from which to read.
     * @return @see FieldAction
     * @throws IOException If there is a problem reading data from the stream.
     */
    protected FieldAction readFieldAction(
            int currentTag,
            InputStream in)
            throws IOException {
        
        // This is the packet of one of the fields. It could be the field that
        // we are looking for or it could be a fields that is not part of this class.
        int metaTag = readMetaTag(in);
        
        FieldAction action;
        switch ( currentTag ) {
            // We are looking for a return value
            case 0x10: {
                // This is a field we do care about
                switch ( metaTag ) {
                    // returning string value
                    case 0x10: {
                        action = FieldAction.READ;
                        break;
                    }
                    // skipping numeric value
                    case 0x20: {
                        action = FieldAction.SKIP;
                        break;
                    }
                    // skipping struct value
                    case 0x21: {
                        action = readFieldAction(currentTag,
                                in);
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + metaTag + "'");
                    }
                }
                break;
            }
            // We are skipping a number value
            case 0x20: {
                switch ( metaTag ) {
                    case 0x10: {
                        action = FieldAction.READ;
                        break;
                    }
                    case 0x20: {
                        action = FieldAction.SKIP;
                        break;
                    }
                    case 0x21: {
                        action = FieldAction.SKIP;
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + metaTag + "'");
                    }
                }
                break;
            }
            case 0x21: {
                // We are skipping a struct value. We only care if we have reached the
                // field we should be reading
                switch ( metaTag ) {
                    // Does not have the correct tag
                    case 0x10: {
                        // Stop reading, but add the tag back in so we can read it later
                        unreadMetaTag(metaTag);
                        action = FieldAction.SKIP;
                        break;
                    }
                    // Skipping numeric value
                    case 0x20: {
                        action = FieldAction.SKIP;
                        break;
                    }
                    // Skipping struct
                    case 0x21: {
                        action = FieldAction.SKIP;
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + metaTag + "'");
                    }
                }
                break;
            }
            default: {
                throw new IllegalStateException("Internal Error: Invalid field tag '" + currentTag + "'");
            }
        }
        return action;
    }
}
