/*
 * Holds a set of client performance counters and converts them to and from the tagged and legacy
 * layouts shared with the other messages in this package. The counters cover memory, frames per
 * second, a report index, a screen name and ping figures. The stream constructor chooses a reader
 * from the first body byte. readFields pairs with writeBody, which puts tag 16 before each value,
 * and readFieldsPrefixed pairs with readBody, which puts an int 42 before each value. Eleven of
 * the twelve values are ints and screenName is the only string, so its readString and writeString
 * calls must stay fifth in every method.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

/**
 * Performance figures the client reports now and then: memory, frame rate and ping statistics.
 */
public class PerfReportMessage extends Message {
    /**
     * Counters default to 0 and screenName to an empty string, which is what a receiver sees for
     * any value past the point where decoding stopped.
     */
    public Integer averageMemoryKb = 0;
    public Integer framesPerSecond = 0;
    public Integer maxMemoryKb = 0;
    public Integer reportIndex = 0;
    public String screenName = "";
    public Integer pingSampleCount = 0;
    public Integer pingTotalMs = 0;
    public Integer pingMaxMs = 0;
    public Integer pingMinMs = 0;
    public Integer pingLostCount = 0;
    public Integer pingLastMs = 0;
    public Integer pingSlowCount = 0;

    public PerfReportMessage() {
        super("PerfReport1");
    }

    /**
     * Decodes the body that follows. A prefix of 42 counts as legacy only if the next three bytes
     * are all zero. If one of them is not, decoding stops there with every counter at 0 and no
     * protocol version set by this constructor.
     */
    public PerfReportMessage(MarkableInputStream in) throws IOException {
        super("PerfReport1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsPrefixed(in, true);
                }
            }
            else if (prefix == 43) {
                this.readFields(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    /**
     * Returns false when no bytes remain, or when readFieldAction, checking for tag 16, does not
     * answer READ; readFields treats either as the end of the message.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    /**
     * Reads in writeBody's order. A body carrying only the first four tagged values fills
     * averageMemoryKb through reportIndex and leaves screenName and all seven ping values at their
     * defaults.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.averageMemoryKb = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.framesPerSecond = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.maxMemoryKb = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.reportIndex = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.screenName = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.pingSampleCount = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingTotalMs = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingMaxMs = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingMinMs = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingLostCount = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingLastMs = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.pingSlowCount = StreamCodec.readInt(in);
    }

    /**
     * With skipCheck true, as the constructor passes, the first int is taken as averageMemoryKb
     * without a marker check. Each later guard consumes an int and returns if it is not 42. A
     * stray value such as 41 ends decoding there, and the value after it is never read.
     */
    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        this.averageMemoryKb = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.framesPerSecond = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.maxMemoryKb = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.reportIndex = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.screenName = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingSampleCount = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingTotalMs = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingMaxMs = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingMinMs = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingLostCount = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingLastMs = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.pingSlowCount = StreamCodec.readInt(in);
    }

    /**
     * Writes each value after its tag. This order defines the tagged layout readFields depends on,
     * so a new field belongs at the end here and in readFields alike; inserting it elsewhere
     * shifts every later value.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeInt(out, this.averageMemoryKb);
        out.write(16);
        StreamCodec.writeInt(out, this.framesPerSecond);
        out.write(16);
        StreamCodec.writeInt(out, this.maxMemoryKb);
        out.write(16);
        StreamCodec.writeInt(out, this.reportIndex);
        out.write(16);
        StreamCodec.writeString(out, this.screenName);
        out.write(16);
        StreamCodec.writeInt(out, this.pingSampleCount);
        out.write(16);
        StreamCodec.writeInt(out, this.pingTotalMs);
        out.write(16);
        StreamCodec.writeInt(out, this.pingMaxMs);
        out.write(16);
        StreamCodec.writeInt(out, this.pingMinMs);
        out.write(16);
        StreamCodec.writeInt(out, this.pingLostCount);
        out.write(16);
        StreamCodec.writeInt(out, this.pingLastMs);
        out.write(16);
        StreamCodec.writeInt(out, this.pingSlowCount);
    }

    /**
     * Writes rather than reads: an int 42 then each value, in writeBody's order. A marker comes
     * even before the first value, which is what readFieldsPrefixed checks when skipCheck is
     * false.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.averageMemoryKb);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.framesPerSecond);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.maxMemoryKb);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.reportIndex);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.screenName);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingSampleCount);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingTotalMs);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingMaxMs);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingMinMs);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingLostCount);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingLastMs);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.pingSlowCount);
    }

    /**
     * Renders all twelve values as name=value pairs in field order.
     */
    @Override
    public String toString() {
        return "PerfReport [" + "averageMemoryKb=" + this.averageMemoryKb + ", " + "framesPerSecond=" + this.framesPerSecond + ", " + "maxMemoryKb=" + this.maxMemoryKb + ", " + "reportIndex=" + this.reportIndex + ", " + "screenName=" + this.screenName + ", " + "pingSampleCount=" + this.pingSampleCount + ", " + "pingTotalMs=" + this.pingTotalMs + ", " + "pingMaxMs=" + this.pingMaxMs + ", " + "pingMinMs=" + this.pingMinMs + ", " + "pingLostCount=" + this.pingLostCount + ", " + "pingLastMs=" + this.pingLastMs + ", " + "pingSlowCount=" + this.pingSlowCount + "]";
    }
}
