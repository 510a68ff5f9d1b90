/*
 * Holds one battle entry (ids, attacker name, loot counts, a time, a flag and a list of unit
 * summaries) and converts it to and from two wire layouts. Decoding starts in the stream
 * constructor, which reads a prefix byte and passes control to either the tagged reader or the
 * legacy reader. The tagged layout comes from writeBody: tag byte 16 precedes each field, and the
 * unit list is stored column by column inside a length-wrapped group. The legacy layout comes from
 * readBody: the int 42 precedes each field, and each unit is written through UnitSummary. Both
 * readers stop at the first missing field, so any later fields keep their defaults.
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

/**
 * One attack on the player, as listed in the {@link BattleLog}.
 */
public class BattleMessage extends Message {
    /**
     * Every field starts at a non-null default, so a message that either reader cuts short still
     * prints and re-encodes; time defaults to the epoch, 0 ms.
     */
    public Long battleId = 0L;
    public Long targetUserId = 0L;
    public String attackerName = "";
    public Integer kind = 0;
    public Long startId = 0L;
    public Integer count = 0;
    public Integer flags = 0;
    public Integer gold = 0;
    public Integer iron = 0;
    public Integer attacks = 0;
    public Integer medals = 0;
    public Date time = new Date(0);
    public Boolean enabled = false;
    public List<UnitSummary> units = new ArrayList<UnitSummary>(0);

    public BattleMessage() {
        super("Battle1");
    }

    public BattleMessage(MarkableInputStream in) throws IOException {
        super("Battle1", in);
        // An empty body gives an all-default message marked V1.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // The legacy reader runs only when the three following bytes are zero. It is
                // passed true so it skips its first marker check, because the constructor has
                // already consumed the prefix bytes ahead of battleId.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFields(in, true);
                }
            }
            else if (prefix == 43) {
                this.readFields(in);
            }
            else {
                // Any other prefix byte stops decoding with an unchecked exception rather than an
                // IOException.
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    /**
     * True only while bytes remain and readFieldAction for tag 16 answers READ; any other answer
     * ends the read, and every later field keeps its default.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    /**
     * Reads fields in exactly the order writeBody emits them; reordering either side shifts every
     * value after the change.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.battleId = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.targetUserId = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.attackerName = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.kind = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.startId = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.count = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.flags = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.gold = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.iron = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.attacks = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.medals = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.time = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.enabled = StreamCodec.readBoolean(in);
        if (!nextField(in)) return;
        // The unit list is a nested group: a count, then up to three tagged columns (types,
        // counts, levels). It is bracketed by this pushMark and the popReset at the end, which
        // must stay paired on every path through the group.
        in.pushMark();
        int size = StreamCodec.readInt(in);
        // A negative count, or one larger than the bytes still available, is rejected before the
        // list is allocated; for example, 5000 with 40 bytes left throws.
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid element count " + size);
        }
        // Entries are created up front so each column can fill its own slot; a column that is
        // missing leaves those entries at their defaults.
        this.units = new ArrayList<UnitSummary>(size);
        for (int i = 0; i < size; i++) {
            this.units.add(new UnitSummary());
        }
        // Example: two units with type ordinals 1 and 0, counts 5 and 3, and levels 2 and 1 arrive
        // as 2, tag, 1, 0, tag, 5, 3, tag, 2, 1.
        if (nextField(in)) {
            for (UnitSummary summary : this.units) {
                int ordinal = StreamCodec.readInt(in);
                // Ordinals outside 0 to values().length - 1, such as -1, map to UnitType.DEFAULT
                // instead of throwing.
                summary.type = ordinal >= 0 && ordinal < UnitType.values().length ? UnitType.values()[ordinal] : UnitType.DEFAULT;
            }
            if (nextField(in)) {
                for (UnitSummary summary : this.units) {
                    summary.count = StreamCodec.readInt(in);
                }
                if (nextField(in)) {
                    for (UnitSummary summary : this.units) {
                        summary.level = StreamCodec.readInt(in);
                    }
                }
            }
        }
        in.popReset();
    }

    /**
     * In the legacy layout each field is announced by a whole int 42 rather than a tag byte; any
     * other value, or the end of the stream, stops the read.
     */
    private static boolean nextLegacyField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && StreamCodec.readInt(in) == 42;
    }

    /**
     * When literal is true the first marker check is skipped, since the constructor has already
     * consumed the prefix bytes that precede battleId.
     */
    protected void readFields(MarkableInputStream in, boolean literal) throws IOException {
        if (!literal && !nextLegacyField(in)) return;
        this.battleId = StreamCodec.readLong(in);
        if (!nextLegacyField(in)) return;
        this.targetUserId = StreamCodec.readLong(in);
        if (!nextLegacyField(in)) return;
        this.attackerName = StreamCodec.readString(in);
        if (!nextLegacyField(in)) return;
        this.kind = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.startId = StreamCodec.readLong(in);
        if (!nextLegacyField(in)) return;
        this.count = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.flags = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.gold = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.iron = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.attacks = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.medals = StreamCodec.readInt(in);
        if (!nextLegacyField(in)) return;
        this.time = new Date(StreamCodec.readLong(in));
        if (!nextLegacyField(in)) return;
        this.enabled = StreamCodec.readBoolean(in);
        if (!nextLegacyField(in)) return;
        int size = StreamCodec.readInt(in);
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid element count " + size);
        }
        // Legacy units are stored row by row, and UnitSummary decodes each entry in full before
        // the next one starts.
        this.units = new ArrayList<UnitSummary>(size);
        for (int i = 0; i < size; i++) {
            UnitSummary summary = new UnitSummary();
            summary.readFieldsWithHeader(in, false);
            this.units.add(summary);
        }
    }

    /**
     * Emits the tagged layout that readFields(MarkableInputStream) decodes, writing times as epoch
     * milliseconds through getTime.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.battleId);
        out.write(16);
        StreamCodec.writeLong(out, this.targetUserId);
        out.write(16);
        StreamCodec.writeString(out, this.attackerName);
        out.write(16);
        StreamCodec.writeInt(out, this.kind);
        out.write(16);
        StreamCodec.writeLong(out, this.startId);
        // The order count, flags, gold, iron, attacks, medals must match the six int reads in both
        // readers.
        for (Integer value : new Integer[] { this.count, this.flags, this.gold, this.iron, this.attacks, this.medals }) {
            out.write(16);
            StreamCodec.writeInt(out, value);
        }
        out.write(16);
        StreamCodec.writeLong(out, this.time.getTime());
        out.write(16);
        StreamCodec.writeBoolean(out, this.enabled);
        out.write(16);
        // beginLength and endLength wrap the unit group, size and all three columns, which the
        // reader brackets with pushMark and popReset.
        out.beginLength();
        StreamCodec.writeInt(out, this.units.size());
        // Each column has a single tag followed by one value per unit, all in list order.
        out.write(16);
        for (UnitSummary summary : this.units) {
            StreamCodec.writeInt(out, summary.type.ordinal());
        }
        out.write(16);
        for (UnitSummary summary : this.units) {
            StreamCodec.writeInt(out, summary.count);
        }
        out.write(16);
        for (UnitSummary summary : this.units) {
            StreamCodec.writeInt(out, summary.level);
        }
        out.endLength();
    }

    /**
     * Writes the legacy layout that readFields(in, literal) decodes: the int 42 before each field,
     * and each unit in its own legacy encoding.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.battleId);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.targetUserId);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.attackerName);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.kind);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.startId);
        for (Integer value : new Integer[] { this.count, this.flags, this.gold, this.iron, this.attacks, this.medals }) {
            StreamCodec.writeInt(out, 42);
            StreamCodec.writeInt(out, value);
        }
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.time.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeBoolean(out, this.enabled);
        // The unit count is written without a group length and is followed directly by each unit's
        // encoding, matching the row-by-row legacy reader.
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.units.size());
        for (UnitSummary summary : this.units) {
            summary.readBody(out);
        }
    }

    /**
     * Leaves out kind, startId, count, flags and attacks.
     */
    @Override
    public String toString() {
        return "Battle [battleId=" + this.battleId + ", targetUserId=" + this.targetUserId + ", attackerName=" + this.attackerName
                + ", gold=" + this.gold + ", iron=" + this.iron + ", medals=" + this.medals + ", time=" + this.time
                + ", enabled=" + this.enabled + ", units=" + this.units + "]";
    }
}
