/*
 * Holds an error report (a device identifier, a platform, a timestamp and a map of string pairs)
 * and converts it to and from a byte stream in two layouts. The stream constructor looks at the
 * first byte. 0x2B selects the tagged layout, parsed by readFields(in), where each field follows a
 * tag byte 16 checked through readFieldAction. 0x2A followed by three zero bytes selects the
 * marker layout, parsed by readFields(in, true), where each later field follows an int 0x2A.
 * writeBody writes the tagged fields, readBody writes the marker-delimited fields, and any field a
 * short stream does not reach keeps its default.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ErrorReport extends Message {
    
    // //////// //
    // Fields   //
    // //////// //
    
    public String deviceID = "";
    /**
     * Sent as its ordinal. On reading, an ordinal outside the enum's range falls back to DEFAULT,
     * so reordering the Platform constants changes what existing streams decode to.
     */
    public Platform platform = Platform.DEFAULT;
    /**
     * Defaults to the epoch and travels as milliseconds since the epoch, taken from getTime().
     */
    public Date errorTime = new Date(0);
    /**
     * Keys and values are cast to String when written, so every entry must be a String pair; an
     * empty map is written as a zero count.
     */
    public Map reportData = new HashMap(0);
    
    
    // /////////////////// //
    // Constructor Methods //
    // /////////////////// //
    
    public ErrorReport() {
        super("ErrorReport1");
    }
    
    /**
     * An empty body is taken as a V1 message with every field at its default.
     */
    public ErrorReport(MarkableInputStream in) throws IOException {
        super("ErrorReport1", in);
        if (in.available() == 0) {
            setProtocolVersion(ProtocolVersion.V1);
            return;
        }

        // This first byte chooses the layout: 0x2A for the marker layout, 0x2B for the tagged
        // layout, and anything else, including -1 at end of stream, throws.
        int ch = in.read();

        switch (ch) {
        // Legacy format: 0x2A followed by three zero bytes
        case 0x2A:
            // The version is set and the body parsed only when all three following bytes are zero;
            // if any is non-zero, the switch breaks with every field still at its default.
            if(in.read() == 0) {
                if (in.read() == 0) {
                    if (in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        // Passing required=true skips the marker check for deviceID, because the
                        // marker bytes before it were just read here.
                        readFields(in, true);
                    }
                }
            }
            break;

        case 0x2B:
            // No protocol version is set on this path, unlike the two branches above.
            readFields(in);
            break;

        default:
            throw new RuntimeException("Incompatable grunt version '"
                    + ch + "'");
        }
    }
    
    
    // /////////////// //
    // Reading Methods //
    // /////////////// //
    
    protected void readFields(MarkableInputStream in) throws IOException {
        // Fields are read in the order writeBody writes them, and each block runs only while bytes
        // remain, so a stream that ends early leaves the later fields at their defaults.
        if (in.available() != 0) {
            // readFieldAction gets the same tag byte 16 that writeBody puts before each field:
            // READ takes the value, RETURN stops parsing, and any other action moves to the next
            // field without reading.
            switch (readFieldAction(16, in)) {
            case READ:
                this.deviceID = StreamCodec.readString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
            case READ:
                int tempOrdinal = StreamCodec.readInt(in);
                // Example: an ordinal of -1, or one equal to Platform.values().length, gives
                // DEFAULT instead of an index error.
                this.platform = tempOrdinal >= 0 && tempOrdinal < Platform.values().length ? Platform.values()[tempOrdinal] : Platform.DEFAULT;
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
            case READ:
                this.errorTime = new Date(StreamCodec.readLong(in));
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }

        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
            case READ:
                // The count, the keys and the values are each held in a one-element list. The
                // count is read first, then that many keys, then that many values, matching
                // writeBody's keys-then-values order.
                List lengthReportData = new ArrayList();
                List keysReportData;
                // The map is replaced, not merged, so entries from an earlier read are dropped.
                this.reportData = new HashMap(0);

                lengthReportData.add(Integer.valueOf(StreamCodec.readInt(in)));

                keysReportData = new ArrayList();
                keysReportData.add(new ArrayList());

                for(int i = 0; i < ((Integer) lengthReportData.get(0)).intValue(); ++i) {
                    String elem = StreamCodec.readString(in);
                    ((List) keysReportData.get(0)).add(elem);
                }

                List valuesReportData = new ArrayList();
                valuesReportData.add(new ArrayList());

                for(int i = 0; i < ((Integer) lengthReportData.get(0)).intValue(); ++i) {
                    String elem = StreamCodec.readString(in);
                    ((List) valuesReportData.get(0)).add(elem);
                }

                List keysReportDataTemp = (List) keysReportData.get(0);
                List valuesReportDataTemp = (List) valuesReportData.get(0);

                // Key i is paired with value i, and a repeated key keeps its last value. With a
                // count of 2, keys a, b and values x, y give {a=x, b=y}; a zero or negative count
                // gives an empty map.
                for(int i = 0; i < ((Integer) lengthReportData.get(0)).intValue(); ++i) {
                    this.reportData.put(keysReportDataTemp.get(i), valuesReportDataTemp.get(i));
                }
                break;

            // A RETURN action also lands here, which has the same effect because this is the last
            // field.
            default:
                break;
            }
        }
    }
    
    /**
     * In the marker layout every field after the first must follow an int 0x2A. Parsing stops
     * quietly at end of stream or at any other marker value, leaving the remaining fields at their
     * defaults.
     */
    protected void readFields(MarkableInputStream in, boolean required) throws IOException {
        int length;

        // When required is false, deviceID also needs its own marker, and an empty stream leaves
        // everything at its defaults.
        if (!required) {
            if (in.available() == 0) {
                return;
            }

            if (StreamCodec.readInt(in) !=  0x2A) {
                return;
            }
        }

        this.deviceID = StreamCodec.readString(in);
        if (in.available() == 0) {
            return;
        }

        if (StreamCodec.readInt(in) !=  0x2A) {
            return;
        }

        int tempOrdinal = StreamCodec.readInt(in);
        this.platform = tempOrdinal >= 0 && tempOrdinal < Platform.values().length ? Platform.values()[tempOrdinal] : Platform.DEFAULT;
        if (in.available() == 0) {
            return;
        }

        if (StreamCodec.readInt(in) !=  0x2A) {
            return;
        }

        this.errorTime = new Date(StreamCodec.readLong(in));
        if (in.available() == 0) {
            return;
        }

        if (StreamCodec.readInt(in) !=  0x2A) {
            return;
        }

        length = StreamCodec.readInt(in);
        // A negative length makes the HashMap constructor throw IllegalArgumentException; zero
        // gives an empty map.
        this.reportData = new HashMap(length);

        for(int i = 0; i < length; ++i) {
            // Unlike the tagged layout, keys and values alternate here, one pair at a time.
            String key = StreamCodec.readString(in);
            String value = StreamCodec.readString(in);
            this.reportData.put(key, value);
        }
    }
    
    
    // /////////////// //
    // Writing Methods //
    // /////////////// //
    
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        
        // Each field follows the tag byte 16 that readFields(in) passes to readFieldAction.
        out.write(16);
        StreamCodec.writeString(out, this.deviceID);
        
        out.write(16);
        StreamCodec.writeInt(out, this.platform.ordinal());
        
        out.write(16);
        StreamCodec.writeLong(out, this.errorTime.getTime());
        
        out.write(16);
        StreamCodec.writeInt(out, this.reportData.size());

        // The keys are written first and collected in a list, kept in a scratch map under the
        // report map itself. The values can then be written in exactly the same order as their
        // keys.
        Map reportDataTemp = new HashMap();
        reportDataTemp.put(this.reportData, new ArrayList());
        
        Iterator reportDataTempFE = this.reportData.keySet().iterator();
        while (reportDataTempFE.hasNext()) {
            String reportDataTempKey = (String) reportDataTempFE.next();
            StreamCodec.writeString(out, reportDataTempKey);
            ((List) reportDataTemp.get(this.reportData)).add(reportDataTempKey);
        }
        
        // Value i belongs to key i, which is how readFields(in) pairs them back up.
        Iterator reportDataTempFEIter = ((List) reportDataTemp.get(this.reportData)).iterator();
        while (reportDataTempFEIter.hasNext()) {
            String reportDataTempFEKey = (String) reportDataTempFEIter.next();
            StreamCodec.writeString(out, (String) this.reportData.get(reportDataTempFEKey));
        }
    }
    
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Writes, rather than reads, the marker layout: an int 0x2A before each field.
        // readFields(in, false) accepts exactly this sequence.
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeString(out, this.deviceID);
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeInt(out, this.platform.ordinal());
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeLong(out, this.errorTime.getTime());
        StreamCodec.writeInt(out, 0x2A);
        StreamCodec.writeInt(out, this.reportData.size());

        // Unlike writeBody, each key is followed directly by its value, matching the pair-by-pair
        // loop in readFields(in, true).
        Iterator reportDataFEEntrySetIter = this.reportData.entrySet().iterator();
        while (reportDataFEEntrySetIter.hasNext()) {
            Entry reportDataFEEntrySetKey = (Entry) reportDataFEEntrySetIter.next();
            StreamCodec.writeString(out, (String) reportDataFEEntrySetKey.getKey());
            StreamCodec.writeString(out, (String) reportDataFEEntrySetKey.getValue());
        }
    }

    
    // //////// //
    // ToString //
    // //////// //
    
    @Override
    public String toString() {
        String temp_deviceID = "deviceID=" + deviceID;
        String temp_platform = ", platform=" + platform;
        String temp_errorTime = ", errorTime=" + errorTime;
        // The map and the Date print through their own toString, so the map shows as {key=value,
        // ...}.
        String temp_reportData = ", reportData=" + reportData;
        return "ErrorReport [" + temp_deviceID + temp_platform + temp_errorTime + temp_reportData + "]";
    }
}
