/*
 * Carries one boolean, isFirst, in the same two layouts as the other messages here. The stream
 * constructor sends a first byte of 0x2B to readFields(in), which reads the value after tag byte
 * 16 when readFieldAction returns READ. It sends 0x2A plus three zero bytes to readFields(in,
 * true), which reads the value directly. writeBody writes the tagged form and readBody the
 * 0x2A-marker form. An empty or short stream leaves isFirst false.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class FindMatch extends Message
{
    
    // //////// //
    // Fields   //
    // //////// //
    
    public Boolean isFirst = false;
    
    
    // /////////////////// //
    // Constructor Methods //
    // /////////////////// //
    
    public FindMatch()
    {
        super("FindMatch1");
    }
    
    public FindMatch(MarkableInputStream in) throws IOException
    {
        super("FindMatch1", in);
        // An empty body gives a V1 message with isFirst false.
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
                // If any of the three bytes after 0x2A is non-zero, nothing is read and no version
                // is set.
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
                // Any other first byte stops construction with an unchecked exception that
                // includes that byte.
                throw new RuntimeException("Incompatable grunt version '" + ch + "'");
        }
    }
    
    
    // /////////////// //
    // Reading Methods //
    // /////////////// //
    
    protected void readFields(MarkableInputStream in) throws IOException
    {
        // A body with no field left leaves isFirst false.
        if (in.available() == 0)
        {
            return;
        }
        // Only READ reads the value; any other action leaves isFirst unchanged.
        switch (readFieldAction(16, in))
        {
            case READ:
                this.isFirst = StreamCodec.readBoolean(in);
                break;
        }
    }
    
    protected void readFields(MarkableInputStream in, boolean required) throws IOException
    {
        // With required true, the marker is taken as already read by the constructor; otherwise an
        // int 0x2A must come first or nothing is read.
        if (required || in.available() != 0 && StreamCodec.readInt(in) == 0x2A)
        {
            this.isFirst = StreamCodec.readBoolean(in);
        }
    }
    
    
    // /////////////// //
    // Writing Methods //
    // /////////////// //

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException
    {
        out.write(16);
        // booleanValue() unboxes the field, so a null isFirst makes writing throw
        // NullPointerException.
        StreamCodec.writeBoolean(out, this.isFirst.booleanValue());
    }
    
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException
    {
        // Marker layout: an int 0x2A, then the boolean, which is the shape readFields(in, false)
        // accepts.
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeBoolean(out, this.isFirst.booleanValue());
    }
    
    
    // //////// //
    // ToString //
    // //////// //
    
    @Override
    public String toString()
    {
        String temp_isFirst = "isFirst=" + this.isFirst;
        return "FindMatch [" + temp_isFirst + "]";
    }
    
}
