/*
 * Holds an error message and an ErrorType, with the same two wire layouts as the other messages
 * here. The stream constructor picks the tagged layout for a first byte of 0x2B, and the
 * 0x2A-marker layout for 0x2A followed by three zero bytes. writeBody writes each field after tag
 * byte 16, readBody writes each after an int 0x2A, and the two readFields overloads parse them in
 * that field order. Fields a short stream does not reach keep their defaults: an empty string and
 * ErrorType.DEFAULT.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class ErrorResponse extends Message
{
    
    // //////// //
    // Fields   //
    // //////// //
    
    public String errorMessage = "";
    /**
     * Sent as its ordinal. With DEFAULT and RETRY, 1 decodes to RETRY and any value other than 0
     * or 1 decodes to DEFAULT.
     */
    public ErrorType errorType = ErrorType.DEFAULT;
    
    
    // /////////////////// //
    // Constructor Methods //
    // /////////////////// //
    
    public ErrorResponse()
    {
        super("ErrorResponse1");
    }
    
    public ErrorResponse(MarkableInputStream in) throws IOException
    {
        super("ErrorResponse1", in);
        // An empty body means a V1 message with default fields.
        if (in.available() == 0)
        {
            setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        int ch = in.read();
        switch (ch)
        {
            // Legacy format: 0x2A followed by three zero bytes
            case 0x2A:
                // The byte cast keeps an end-of-stream -1 distinct from zero, so a truncated
                // header fails the check and leaves the defaults without setting a version.
                if ((byte) in.read() == 0)
                {
                    if ((byte) in.read() == 0)
                    {
                        if ((byte) in.read() == 0)
                        {
                            setProtocolVersion(ProtocolVersion.V1);
                            readFields(in, true);
                        }
                    }
                }
                break;
            case 0x2B:
                readFields(in);
                break;
            default:
                // Any other first byte, including -1 at end of stream, ends construction with an
                // unchecked exception.
                throw new RuntimeException("Incompatable grunt version '" + ch + "'");
        }
    }
    
    
    // /////////////// //
    // Reading Methods //
    // /////////////// //
    
    protected void readFields(MarkableInputStream in) throws IOException
    {
        if (in.available() != 0)
        {
            // READ takes the value and RETURN stops before errorType; any other action skips the
            // field.
            switch (readFieldAction(16, in))
            {
                case READ:
                    this.errorMessage = StreamCodec.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0)
        {
            // Only READ is handled here, so any other action leaves errorType at its current
            // value.
            switch (readFieldAction(16, in))
            {
                case READ:
                    int tempOrdinal = StreamCodec.readInt(in);
                    this.errorType = tempOrdinal >= 0 && tempOrdinal < ErrorType.values().length ? ErrorType.values()[tempOrdinal] : ErrorType.DEFAULT;
                    break;
            }
        }
    }
    
    protected void readFields(MarkableInputStream in, boolean required) throws IOException
    {
        // The order of the short-circuit matters. When required is true no marker is read, because
        // the constructor already consumed it; otherwise the stream must be non-empty and start
        // with an int 0x2A.
        if (required || in.available() != 0 && StreamCodec.readInt(in) == 0x2A)
        {
            this.errorMessage = StreamCodec.readString(in);
            if (in.available() == 0)
            {
                return;
            }
            // A missing or wrong marker before errorType ends parsing, with errorMessage set and
            // errorType at its default.
            if (StreamCodec.readInt(in) != 0x2A)
            {
                return;
            }
            int tempOrdinal = StreamCodec.readInt(in);
            this.errorType = tempOrdinal >= 0 && tempOrdinal < ErrorType.values().length ? ErrorType.values()[tempOrdinal] : ErrorType.DEFAULT;
        }
    }
    
    
    // /////////////// //
    // Writing Methods //
    // /////////////// //
    
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException
    {
        // Tag byte 16 comes before each field; it is the value readFieldAction is given when
        // reading.
        out.write(16);
        StreamCodec.writeString(out, this.errorMessage);
        out.write(16);
        StreamCodec.writeInt(out, this.errorType.ordinal());
    }
    
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException
    {
        // Writes the marker layout, an int 0x2A before each field, which is the sequence
        // readFields(in, false) accepts.
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeString(out, this.errorMessage);
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeInt(out, this.errorType.ordinal());
    }

    
    // //////// //
    // ToString //
    // //////// //
    
    @Override
    public String toString()
    {
        String temp_errorMessage = "errorMessage=" + this.errorMessage;
        String temp_errorType = ", errorType=" + this.errorType;
        return "ErrorResponse [" + temp_errorMessage + temp_errorType + "]";
    }
    
}
