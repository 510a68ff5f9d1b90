/*
 * Carries a single long, battleId, and reads or writes it in either of two byte layouts. The
 * stream constructor looks at the first byte. A '+' goes to readFields, which reads the long
 * behind tag 16 as writeBody writes it. A '*' followed by three zero bytes goes to readFieldsFrom,
 * which takes the long after the int-42 marker that readBody writes.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;

import java.io.IOException;

public class ViewBattle extends Message {
    
    public Long battleId = 0L;
    
    public ViewBattle() {
        super("ViewBattle1");
    }
    
    /**
     * An empty body keeps battleId at 0 and marks the message V1. A '*' not followed by three zero
     * bytes returns with battleId at 0 and no version set. Any other first byte throws
     * RuntimeException.
     */
    public ViewBattle(MarkableInputStream in) throws IOException {
        super("ViewBattle1", in);
        
        int id, format;
        if (in.available() == 0) {
            setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        
        // '+' introduces the tagged format, '*' plus three zero bytes the delimited one
        id = in.read();
        switch (id) {
            case '+':
                readFields(in);
                break;
            
            case '*':
                format = in.read();
                if (format != 0 || (format = in.read()) != 0 || (format = in.read()) != 0) return;

                setProtocolVersion(ProtocolVersion.V1);
                readFieldsFrom(in, true);
                break;
            
            default:
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
        }
    }
    
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0) return;
        // Any action other than READ, including RETURN, leaves battleId unchanged.
        switch (readFieldAction(16, in)) {
            case READ:
                battleId = StreamCodec.readLong(in);
                break;
            
            default:
                break;
        }
    }

    protected void readFieldsFrom(MarkableInputStream in, boolean delimited) throws IOException {
        // With delimited set to true the marker check is skipped and the long is read right after
        // the four header bytes. With false, a missing or non-42 marker leaves battleId unchanged.
        if (!delimited && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        
        battleId = StreamCodec.readLong(in);
    }
    
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, battleId);
    }
    
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, battleId);
    }
    
    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder();
        desc.append("ViewBattle [");
        
        // The label printed here is iD rather than the field name, so anything matching this
        // output must use that label.
        desc.append("iD=");
        desc.append(battleId);
        
        desc.append("]");
        
        return desc.toString();
    }
}
