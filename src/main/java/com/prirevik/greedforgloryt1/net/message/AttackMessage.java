/*
 * Holds the result of one attack and turns it into bytes, or back from bytes, in two layouts. The
 * reading constructor looks at the first byte. An empty body keeps the defaults, and 42 followed
 * by three zero bytes selects readFieldsPrefixed, where an int 42 comes before each field. 43
 * selects readFields, where a one-byte tag comes before each field and the lists sit in marked
 * blocks. writeBody writes the tagged layout and readBody writes the 42-prefixed one. In the
 * tagged layout, placements and building extras are stored as columns, with one loop per property
 * across all elements.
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
 * The record of a multiplayer attack, sent when the battle ends.
 */
public class AttackMessage extends Message {
    /**
     * Every field starts at a default (zero, the epoch date, false or an empty list), so a read
     * that stops early leaves no null behind.
     */
    public Long id = 0L;
    public Date serverStartTime = new Date(0);
    public Date localStartTime = new Date(0);
    public Date localEndTime = new Date(0);
    public Float fillRatio = 0f;
    public Boolean surrendered = false;
    public Boolean victory = false;
    public Integer goldStolen = 0;
    public Integer ironStolen = 0;
    public Integer stars = 0;
    public Integer diamondsWon = 0;
    public List<Action> placements = new ArrayList<Action>(0);
    public List<CombatBuildingExtra> combatBuildingExtras = new ArrayList<CombatBuildingExtra>(0);

    public AttackMessage() {
        super("Attack1");
    }

    public AttackMessage(MarkableInputStream in) throws IOException {
        super("Attack1", in);
        // An empty body counts as the legacy layout, with every field left at its default.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // If any of the three bytes is not zero, nothing more is read and the fields keep
                // their defaults, without an error. The marker bytes just read take the place of
                // the check before id, hence skipCheck is true.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsPrefixed(in, true);
                }
            }
            else if (prefix == 43) {
                this.readFields(in);
            }
            else {
                // Any other first byte aborts decoding with an unchecked exception rather than an
                // IOException.
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    /**
     * True only when a byte remains and readFieldAction, given tag 16 (the tag writeBody writes
     * before every field), answers READ. At end of input this gives false without reading.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    /**
     * Reads the scalars in the order writeBody writes them, each guarded by nextField. The first
     * false return leaves that field and every later one at its default.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        this.id = StreamCodec.readLong(in);
        if (!nextField(in)) return;
        this.serverStartTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.localStartTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.localEndTime = new Date(StreamCodec.readLong(in));
        if (!nextField(in)) return;
        this.fillRatio = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.surrendered = StreamCodec.readBoolean(in);
        if (!nextField(in)) return;
        this.victory = StreamCodec.readBoolean(in);
        if (!nextField(in)) return;
        this.goldStolen = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.ironStolen = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.stars = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.diamondsWon = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        // Pairs with the beginLength before the placements in writeBody and with the popReset
        // after the last placement column below.
        in.pushMark();
        // The count comes first, and that many blank Actions are made. Each later column loop then
        // fills one property across all of them, and a missing column leaves that property at
        // Action's default.
        int placementsCount = readCount(in);
        this.placements = new ArrayList<Action>(placementsCount);
        for (int i = 0; i < placementsCount; i++) {
            this.placements.add(new Action());
        }
        if (nextField(in)) {
            for (Action action : this.placements) {
                action.actionId = StreamCodec.readInt(in);
            }
        }
        if (nextField(in)) {
            for (Action action : this.placements) {
                int commandOrdinal = StreamCodec.readInt(in);
                // An ordinal out of range, such as -1 or 99 with fewer ActionType constants,
                // becomes ActionType.DEFAULT instead of throwing.
                action.command = commandOrdinal >= 0 && commandOrdinal < ActionType.values().length ? ActionType.values()[commandOrdinal] : ActionType.DEFAULT;
            }
        }
        if (nextField(in)) {
            for (Action action : this.placements) {
                action.elementId = StreamCodec.readLong(in);
            }
        }
        // The positions have their own nested block, matching the inner beginLength in writeBody:
        // the x column first, then the y column.
        if (nextField(in)) {
            in.pushMark();
            if (nextField(in)) {
                for (Action action : this.placements) {
                    action.position.x = StreamCodec.readFloat(in);
                }
            }
            if (nextField(in)) {
                for (Action action : this.placements) {
                    action.position.y = StreamCodec.readFloat(in);
                }
            }
            in.popReset();
        }
        if (nextField(in)) {
            for (Action action : this.placements) {
                action.time = new Date(StreamCodec.readLong(in));
            }
        }
        if (nextField(in)) {
            for (Action action : this.placements) {
                action.extra = StreamCodec.readString(in);
            }
        }
        // Closes the placements block opened before its count, so the extras are read from what
        // follows it.
        in.popReset();
        if (!nextField(in)) return;
        in.pushMark();
        // The building extras use the same scheme: a count, blank elements, then one column per
        // property inside their own block.
        int extrasCount = readCount(in);
        this.combatBuildingExtras = new ArrayList<CombatBuildingExtra>(extrasCount);
        for (int i = 0; i < extrasCount; i++) {
            this.combatBuildingExtras.add(new CombatBuildingExtra());
        }
        if (nextField(in)) {
            for (CombatBuildingExtra extra : this.combatBuildingExtras) {
                extra.buildingId = StreamCodec.readLong(in);
            }
        }
        if (nextField(in)) {
            for (CombatBuildingExtra extra : this.combatBuildingExtras) {
                extra.goldTotal = StreamCodec.readFloat(in);
            }
        }
        if (nextField(in)) {
            for (CombatBuildingExtra extra : this.combatBuildingExtras) {
                extra.goldRemaining = StreamCodec.readFloat(in);
            }
        }
        if (nextField(in)) {
            for (CombatBuildingExtra extra : this.combatBuildingExtras) {
                extra.ironTotal = StreamCodec.readFloat(in);
            }
        }
        if (nextField(in)) {
            for (CombatBuildingExtra extra : this.combatBuildingExtras) {
                extra.ironRemaining = StreamCodec.readFloat(in);
            }
        }
        in.popReset();
    }

    // Every element takes at least one byte of the data that follows its count
    private static int readCount(MarkableInputStream in) throws IOException {
        // A negative count, or one such as 2000000000 that is larger than the bytes left, throws
        // before any list is allocated.
        int count = StreamCodec.readInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Reads the legacy layout. Each field follows an int 42, and reading stops quietly at the end
     * of input or at any other int, leaving later fields at their defaults. skipCheck only drops
     * the check before id. Each list is a count followed by whole records, and every element reads
     * all of its own fields in turn.
     */
    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        this.id = StreamCodec.readLong(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.serverStartTime = new Date(StreamCodec.readLong(in));
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.localStartTime = new Date(StreamCodec.readLong(in));
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.localEndTime = new Date(StreamCodec.readLong(in));
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.fillRatio = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.surrendered = StreamCodec.readBoolean(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.victory = StreamCodec.readBoolean(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.goldStolen = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.ironStolen = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.stars = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.diamondsWon = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int placementsCount = readCount(in);
        this.placements = new ArrayList<Action>(placementsCount);
        for (int i = 0; i < placementsCount; i++) {
            Action action = new Action();
            action.readFieldsPrefixed(in, false);
            this.placements.add(action);
        }
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int extrasCount = readCount(in);
        this.combatBuildingExtras = new ArrayList<CombatBuildingExtra>(extrasCount);
        for (int i = 0; i < extrasCount; i++) {
            CombatBuildingExtra extra = new CombatBuildingExtra();
            extra.readFieldsPrefixed(in, false);
            this.combatBuildingExtras.add(extra);
        }
    }

    /**
     * Writes the tagged layout that readFields expects: tag 16 before each scalar, then the
     * placements as a block, then the extras as a block. Each block holds the count and one column
     * per property, and the positions sit in a nested block. With two placements, the actionId
     * column holds two ints, then the command column two ordinals, and so on. Every tag is written
     * even for an empty list, so the reader's tags stay in step.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.id);
        out.write(16);
        StreamCodec.writeLong(out, this.serverStartTime.getTime());
        out.write(16);
        StreamCodec.writeLong(out, this.localStartTime.getTime());
        out.write(16);
        StreamCodec.writeLong(out, this.localEndTime.getTime());
        out.write(16);
        StreamCodec.writeFloat(out, this.fillRatio);
        out.write(16);
        StreamCodec.writeBoolean(out, this.surrendered);
        out.write(16);
        StreamCodec.writeBoolean(out, this.victory);
        out.write(16);
        StreamCodec.writeInt(out, this.goldStolen);
        out.write(16);
        StreamCodec.writeInt(out, this.ironStolen);
        out.write(16);
        StreamCodec.writeInt(out, this.stars);
        out.write(16);
        StreamCodec.writeInt(out, this.diamondsWon);
        out.write(16);
        // Opens the block that readFields brackets with pushMark and popReset; the count is
        // written inside it.
        out.beginLength();
        StreamCodec.writeInt(out, this.placements.size());
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeInt(out, action.actionId);
        }
        out.write(16);
        for (Action action : this.placements) {
            // Commands are written as enum ordinals, so reordering ActionType changes what a
            // stored attack decodes to.
            StreamCodec.writeInt(out, action.command.ordinal());
        }
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeLong(out, action.elementId);
        }
        out.write(16);
        // Opens the nested position block, which is closed after the y column.
        out.beginLength();
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeFloat(out, action.position.x);
        }
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeFloat(out, action.position.y);
        }
        out.endLength();
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeLong(out, action.time.getTime());
        }
        out.write(16);
        for (Action action : this.placements) {
            StreamCodec.writeString(out, action.extra);
        }
        // Closes the placements block; the extras get a block of their own.
        out.endLength();
        out.write(16);
        out.beginLength();
        StreamCodec.writeInt(out, this.combatBuildingExtras.size());
        out.write(16);
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            StreamCodec.writeLong(out, extra.buildingId);
        }
        out.write(16);
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            StreamCodec.writeFloat(out, extra.goldTotal);
        }
        out.write(16);
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            StreamCodec.writeFloat(out, extra.goldRemaining);
        }
        out.write(16);
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            StreamCodec.writeFloat(out, extra.ironTotal);
        }
        out.write(16);
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            StreamCodec.writeFloat(out, extra.ironRemaining);
        }
        out.endLength();
    }

    /**
     * Writes the 42-prefixed layout that readFieldsPrefixed reads back: an int 42 before each
     * field, including the one before id that is not checked when skipCheck is true. Each list is
     * written as its count followed by each element's own readBody.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.id);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.serverStartTime.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.localStartTime.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.localEndTime.getTime());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.fillRatio);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeBoolean(out, this.surrendered);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeBoolean(out, this.victory);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.goldStolen);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.ironStolen);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.stars);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.diamondsWon);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.placements.size());
        for (Action action : this.placements) {
            // Each element writes its fields in full, matching the per-element readFieldsPrefixed
            // call on the reading side.
            action.readBody(out);
        }
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.combatBuildingExtras.size());
        for (CombatBuildingExtra extra : this.combatBuildingExtras) {
            extra.readBody(out);
        }
    }

    /**
     * Labels the record "Attack" and lists every field; the two lists print through their
     * elements' own toString.
     */
    @Override
    public String toString() {
        return "Attack [" + "id=" + this.id + ", " + "serverStartTime=" + this.serverStartTime + ", " + "localStartTime=" + this.localStartTime + ", " + "localEndTime=" + this.localEndTime + ", " + "fillRatio=" + this.fillRatio + ", " + "surrendered=" + this.surrendered + ", " + "victory=" + this.victory + ", " + "goldStolen=" + this.goldStolen + ", " + "ironStolen=" + this.ironStolen + ", " + "stars=" + this.stars + ", " + "diamondsWon=" + this.diamondsWon + ", " + "placements=" + this.placements + ", " + "combatBuildingExtras=" + this.combatBuildingExtras + "]";
    }
}
