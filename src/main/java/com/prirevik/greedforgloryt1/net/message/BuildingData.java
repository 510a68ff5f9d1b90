/*
 * Holds one building's state (id, position, type, level, several timestamps, a queue of unit
 * summaries and a worker count) and converts it to and from two wire layouts. The stream
 * constructor reads a prefix byte and passes control to either the tagged reader or the legacy
 * reader; writeBody produces the tagged layout and readBody the legacy one. In the tagged layout
 * each field follows tag byte 16, and both the position and the unit queue are nested
 * length-wrapped groups, with the queue stored column by column. Readers stop at the first missing
 * field and leave later fields at their defaults, so each reader must keep the same field order as
 * the writer it pairs with.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuildingData extends Message {
    public Long id = 0L;
    public Position position = new Position();
    /**
     * Starts at BuildingType.DEFAULT, the same value that an out-of-range ordinal decodes to.
     */
    public BuildingType type = BuildingType.DEFAULT;
    public Integer level = 0;
    public Date trainStartTime = new Date(0);
    public Date buildEndTime = new Date(0);
    public Date timerTotalTime = new Date(0);
    public Date lastCollectionTime = new Date(0);
    /**
     * Unlike the neighbouring times this is a raw long, but on the wire it is the same kind of
     * long value, so only the Java type differs.
     */
    public Long upgradeEndTime = 0L;
    public Date boostEndTime = new Date(0);
    public List<UnitSummary> unitQueue = new ArrayList<UnitSummary>(0);
    public Integer workerCount = 0;

    public BuildingData() {
        super("BuildingData1");
    }

    public BuildingData(MarkableInputStream in) throws IOException {
        super("BuildingData1", in);
        // An empty body gives an all-default message marked V1.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // The legacy reader runs only after three zero bytes. read is true so it skips its
                // first marker check, because the constructor has already consumed the prefix
                // bytes.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readLegacyFields(in, true);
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
     * True only while bytes remain and readFieldAction for tag 16 answers READ; otherwise the
     * current read stops.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    /**
     * Mirrors writeBody field for field, so a change to one must be made in the other.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.id = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        // Position is a nested group whose own tag was consumed by the check above; x and y each
        // need a further tag, and a missing y keeps the fresh Position's default. pushMark and
        // popReset bracket the group and must stay paired.
        in.pushMark();
        this.position = new Position();
        if (nextField(in)) {
            this.position.x = StreamCodec.readFloat(in);
            if (nextField(in)) {
                this.position.y = StreamCodec.readFloat(in);
            }
        }
        in.popReset();
        if (!nextField(in)) return;
        // For example, an ordinal of -1 or one equal to BuildingType.values().length becomes
        // BuildingType.DEFAULT.
        int ordinal = StreamCodec.readInt(in);
        this.type = ordinal >= 0 && ordinal < BuildingType.values().length ? BuildingType.values()[ordinal] : BuildingType.DEFAULT;
        if (!nextField(in)) return;
        this.level = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.trainStartTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.buildEndTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.timerTotalTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.lastCollectionTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        // Read as a plain long, without the Date wrapping that the other timestamps get.
        this.upgradeEndTime = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.boostEndTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        // The unit queue group holds a count, then up to three tagged columns (types, counts,
        // levels), bracketed by pushMark here and the popReset below.
        in.pushMark();
        int size = StreamCodec.readInt(in);
        // A negative size, or one larger than the bytes still available, is rejected before the
        // list is allocated.
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid collection size " + size);
        }
        this.unitQueue = new ArrayList<UnitSummary>(size);
        for (int i = 0; i < size; i++) {
            this.unitQueue.add(new UnitSummary());
        }
        // Example: queued units with type ordinals 2 and 0, counts 4 and 1, and levels 1 and 1
        // arrive as 2, tag, 2, 0, tag, 4, 1, tag, 1, 1.
        if (nextField(in)) {
            for (UnitSummary summary : this.unitQueue) {
                int typeOrdinal = StreamCodec.readInt(in);
                summary.type = typeOrdinal >= 0 && typeOrdinal < UnitType.values().length ? UnitType.values()[typeOrdinal] : UnitType.DEFAULT;
            }
            if (nextField(in)) {
                for (UnitSummary summary : this.unitQueue) {
                    summary.count = StreamCodec.readInt(in);
                }
                if (nextField(in)) {
                    for (UnitSummary summary : this.unitQueue) {
                        summary.level = StreamCodec.readInt(in);
                    }
                }
            }
        }
        in.popReset();
        // workerCount comes after the closed queue group, so it is read only once popReset has
        // run.
        if (!nextField(in)) return;
        this.workerCount = StreamCodec.readInt(in);
    }

    /**
     * Legacy fields are announced by a whole int 42; any other value, or the end of the stream,
     * stops the read.
     */
    private static boolean nextLegacyField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && StreamCodec.readInt(in) == 42;
    }

    /**
     * When read is true the first marker check is skipped, since the constructor has already
     * consumed the prefix bytes that precede id.
     */
    protected void readLegacyFields(MarkableInputStream in, boolean read) throws IOException {
        if (!read && !nextLegacyField(in)) return;
        this.id = StreamCodec.readLong(in);
        if (!nextLegacyField(in)) return;
        this.position = new Position();
        // In the legacy layout Position decodes itself and is passed false for its own prefix
        // flag.
        this.position.readFieldsPrefixed(in, false);
        if (!nextLegacyField(in)) return;
        int ordinal = StreamCodec.readInt(in);
        this.type = ordinal >= 0 && ordinal < BuildingType.values().length ? BuildingType.values()[ordinal] : BuildingType.DEFAULT;
        if (!nextLegacyField(in)) return;
        this.level = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.trainStartTime = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        this.buildEndTime = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        this.timerTotalTime = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        this.lastCollectionTime = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        this.upgradeEndTime = StreamCodec.readLong(in);
        if (!nextLegacyField(in)) return;
        this.boostEndTime = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        int size = StreamCodec.readInt(in);
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid collection size " + size);
        }
        this.unitQueue = new ArrayList<UnitSummary>(size);
        for (int i = 0; i < size; i++) {
            // Legacy queue entries are stored row by row, each decoded in full by UnitSummary.
            UnitSummary summary = new UnitSummary();
            summary.readFieldsWithHeader(in, false);
            this.unitQueue.add(summary);
        }
        // workerCount is the last legacy field; a stream that ends right after the queue leaves it
        // at 0.
        if (!nextLegacyField(in)) return;
        this.workerCount = StreamCodec.readInt(in);
    }

    /**
     * Emits the tagged layout that readFields(MarkableInputStream) decodes, writing Date values as
     * epoch milliseconds.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.id);
        out.write(16);
        // Position's own tagged body is wrapped in a length so the reader can handle it as one
        // group.
        out.beginLength();
        this.position.writeBody(out);
        out.endLength();
        out.write(16);
        StreamCodec.writeInt(out, this.type.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.level);
        // The order trainStartTime, buildEndTime, timerTotalTime, lastCollectionTime matches the
        // four Date reads in both readers.
        for (Date time : new Date[] { this.trainStartTime, this.buildEndTime, this.timerTotalTime, this.lastCollectionTime }) {
            out.write(16);
            StreamCodec.writeLong(out, time.getTime());
        }
        out.write(16);
        StreamCodec.writeLong(out, this.upgradeEndTime);
        out.write(16);
        StreamCodec.writeLong(out, this.boostEndTime.getTime());
        out.write(16);
        // The queue group covers the size and all three columns, each column having one tag
        // followed by one value per entry in list order.
        out.beginLength();
        StreamCodec.writeInt(out, this.unitQueue.size());
        out.write(16);
        for (UnitSummary summary : this.unitQueue) {
            StreamCodec.writeInt(out, summary.type.ordinal());
        }
        out.write(16);
        for (UnitSummary summary : this.unitQueue) {
            StreamCodec.writeInt(out, summary.count);
        }
        out.write(16);
        for (UnitSummary summary : this.unitQueue) {
            StreamCodec.writeInt(out, summary.level);
        }
        out.endLength();
        // The worker count is written after the length-wrapped queue, outside that group.
        out.write(16);
        StreamCodec.writeInt(out, this.workerCount);
    }

    /**
     * Writes the legacy layout that readLegacyFields decodes: the int 42 before each field, with
     * nested values in their own legacy encodings.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.id);
        StreamCodec.writeInt(out, 42);
        // Position writes its own legacy encoding, which readLegacyFields reads back through
        // readFieldsPrefixed.
        this.position.readBody(out);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.type.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.level);
        for (Date time : new Date[] { this.trainStartTime, this.buildEndTime, this.timerTotalTime, this.lastCollectionTime }) {
            StreamCodec.writeInt(out, 42);
            StreamCodec.writeLong(out, time.getTime());
        }
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.upgradeEndTime);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.boostEndTime.getTime());
        StreamCodec.writeInt(out, 42);
        // The queue count is written without a group length and is followed directly by each
        // entry's encoding, matching the row-by-row legacy reader.
        StreamCodec.writeInt(out, this.unitQueue.size());
        for (UnitSummary summary : this.unitQueue) {
            summary.readBody(out);
        }
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.workerCount);
    }

    @Override
    public String toString() {
        return "BuildingData [id=" + this.id + ", position=" + this.position + ", type=" + this.type + ", level=" + this.level
                + ", trainStartTime=" + this.trainStartTime + ", buildEndTime=" + this.buildEndTime + ", timerTotalTime="
                + this.timerTotalTime + ", lastCollectionTime=" + this.lastCollectionTime + ", upgradeEndTime="
                + this.upgradeEndTime + ", boostEndTime=" + this.boostEndTime + ", unitQueue=" + this.unitQueue
                + ", workerCount=" + this.workerCount + "]";
    }
}
