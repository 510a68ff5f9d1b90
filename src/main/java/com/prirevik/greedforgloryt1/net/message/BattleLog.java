/*
 * Encodes and decodes a list of battle records, each holding a nested list of unit summaries, as a
 * BattleLog1 message. Decoding starts in the stream constructor. It picks either the legacy layout
 * handled by readBattleList, where each battle reads its own fields in turn, or the column layout
 * handled by readBattles, where one field of every battle is stored together behind its own tag.
 * writeBody emits the column layout in exactly the field order readBattles expects, so the two
 * must change together. readBody writes the marker-and-count form that readBattleList checks for
 * when literal is false. Both readers size their lists through checkCount and replace the battles
 * list rather than adding to it.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BattleLog extends Message {
    /**
     * Starts empty with zero capacity, so a message built by the no-argument constructor, or one
     * whose body carries no battle data, holds no battles; each reader swaps in a new list instead
     * of appending.
     */
    public List<BattleMessage> battles = new ArrayList<BattleMessage>(0);

    /**
     * Creates an empty message for sending; fill battles before calling writeBody or readBody.
     */
    public BattleLog() {
        super("BattleLog1");
    }

    /**
     * Reads the body after the superclass constructor has taken its part of the stream. An empty
     * remainder counts as V1 with no battles. A first byte of 42 followed by anything other than
     * three zero bytes leaves the message empty, with no version set and no error. A first byte
     * other than 42 or 43, for example 7, throws a RuntimeException quoting 7. The column-layout
     * path sets no protocol version here.
     */
    public BattleLog(MarkableInputStream stream) throws IOException {
        super("BattleLog1", stream);
        if(stream.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        } else {
            // 42 followed by three zero bytes selects the legacy layout, 43 the field-tagged layout
            int count = stream.read();
            if(count == 42) {
                count = stream.read();
                if(count == 0) {
                    count = stream.read();
                    if(count == 0) {
                        count = stream.read();
                        if(count == 0) {
                            this.setProtocolVersion(ProtocolVersion.V1);
                            // The marker bytes are already consumed at this point, so literal is
                            // true to stop readBattleList from looking for a separate 42 int.
                            this.readBattleList(stream, true);
                        }
                    }
                }
            } else {
                if(count != 43) {
                    throw new RuntimeException("Incompatable grunt version \'" + count + "\'");
                }

                this.readBattles(stream);
            }
        }

    }

    // Fields are stored column by column, each column preceded by its own field tag
    protected void readBattles(MarkableInputStream stream) throws IOException {
        // Nothing is read when the stream is already exhausted, and battles stays as it was. The
        // outer tag covers the battle count and all columns; any action other than READ skips the
        // whole block and leaves battles unchanged.
        if(stream.available() != 0) {
            FieldAction fieldAction = this.readFieldAction(16, stream);
            // The fields label lets a RETURN action from any column, including the nested unit
            // columns, stop decoding at once; every later column keeps whatever values the newly
            // constructed objects started with.
            fields:
            switch(fieldAction) {
            case READ:
                // Pairs with the popReset call at the end of this READ branch, which runs only
                // when decoding is not cut short by RETURN.
                stream.pushMark();
                // The count is checked against the bytes left before anything is allocated, so a
                // count of 1000 with 40 bytes remaining fails with an IOException instead of
                // creating 1000 objects.
                int count = checkCount(StreamCodec.readInt(stream), stream);
                this.battles = new ArrayList(count);

                Iterator iterator;
                BattleMessage obj;
                // All battles are created up front and empty, because each following column fills
                // one field across every battle in list order rather than one battle at a time.
                for(int unitCount = 0; unitCount < count; ++unitCount) {
                    obj = new BattleMessage();
                    this.battles.add(obj);
                }

                // Each column is optional: if the stream runs out before its tag, this column and
                // every later one are skipped and their fields keep their constructed values.
                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            // Values are assigned in list order, so with a count of 2 the column
                            // holds two longs, the first for battles.get(0) and the second for
                            // battles.get(1).
                            obj.battleId = Long.valueOf(StreamCodec.readLong(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    // Any other action skips only this column, and decoding goes on with the next
                    // tag.
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.targetUserId = Long.valueOf(StreamCodec.readLong(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.attackerName = StreamCodec.readString(stream);
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            // Read as an int and boxed; writeBody writes the same field with
                            // writeInt, so the widths match.
                            obj.kind = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.startId = Long.valueOf(StreamCodec.readLong(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.count = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.flags = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.gold = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.iron = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.attacks = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            obj.medals = Integer.valueOf(StreamCodec.readInt(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            // Stored as a long millisecond value and rebuilt into a
                            // java.util.Date; writeBody writes the matching value from getTime().
                            obj.time = new Date(StreamCodec.readLong(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            // Read as a boolean and boxed; writeBody writes it with writeBoolean
                            // at the same position in the column order.
                            obj.enabled = Boolean.valueOf(StreamCodec.readBoolean(stream));
                        }
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                // The units column is itself a nested block. Its READ first reads one size per
                // battle, then three sub-columns for type, count and level, each covering every
                // unit of every battle in battle order.
                if(stream.available() != 0) {
                    fieldAction = this.readFieldAction(16, stream);
                    switch(fieldAction) {
                    case READ:
                        stream.pushMark();
                        iterator = this.battles.iterator();

                        while(iterator.hasNext()) {
                            obj = (BattleMessage)iterator.next();
                            // Each battle's unit count is checked against the bytes remaining at
                            // that moment rather than against the outer total, so a later battle
                            // sees a smaller allowance.
                            int size = checkCount(StreamCodec.readInt(stream), stream);
                            obj.units = new ArrayList(size);

                            for(int i = 0; i < size; ++i) {
                                UnitSummary obj1 = new UnitSummary();
                                obj.units.add(obj1);
                            }
                        }

                        if(stream.available() != 0) {
                            fieldAction = this.readFieldAction(16, stream);
                            switch(fieldAction) {
                            case READ:
                                iterator = this.battles.iterator();

                                while(iterator.hasNext()) {
                                    obj = (BattleMessage)iterator.next();
                                    // Units are visited battle by battle, so a battle with three
                                    // units takes three consecutive values and one with no units
                                    // takes none.
                                    Iterator unitIterator = obj.units.iterator();

                                    while(unitIterator.hasNext()) {
                                        UnitSummary unit = (UnitSummary)unitIterator.next();
                                        int typeOrdinal = StreamCodec.readInt(stream);
                                        // An ordinal outside the enum's range, such as -1, becomes
                                        // UnitType.DEFAULT instead of throwing, so an unknown type
                                        // code does not stop decoding.
                                        unit.type = typeOrdinal >= 0 && typeOrdinal < UnitType.values().length? UnitType.values()[typeOrdinal]:UnitType.DEFAULT;
                                    }
                                }
                                break;
                            case RETURN:
                                break fields;
                            default:
                                break;
                            }
                        }

                        if(stream.available() != 0) {
                            fieldAction = this.readFieldAction(16, stream);
                            switch(fieldAction) {
                            case READ:
                                iterator = this.battles.iterator();

                                while(iterator.hasNext()) {
                                    obj = (BattleMessage)iterator.next();
                                    Iterator unitIterator = obj.units.iterator();

                                    while(unitIterator.hasNext()) {
                                        UnitSummary unit = (UnitSummary)unitIterator.next();
                                        unit.count = Integer.valueOf(StreamCodec.readInt(stream));
                                    }
                                }
                                break;
                            case RETURN:
                                break fields;
                            default:
                                break;
                            }
                        }

                        if(stream.available() != 0) {
                            fieldAction = this.readFieldAction(16, stream);
                            switch(fieldAction) {
                            case READ:
                                iterator = this.battles.iterator();

                                while(iterator.hasNext()) {
                                    obj = (BattleMessage)iterator.next();
                                    Iterator unitIterator = obj.units.iterator();

                                    while(unitIterator.hasNext()) {
                                        UnitSummary unit = (UnitSummary)unitIterator.next();
                                        unit.level = Integer.valueOf(StreamCodec.readInt(stream));
                                    }
                                }
                                break;
                            case RETURN:
                                break fields;
                            default:
                                break;
                            }
                        }

                        // Pairs with the pushMark made at the start of the units block.
                        stream.popReset();
                        break;
                    case RETURN:
                        break fields;
                    default:
                        break;
                    }
                }

                // Pairs with the pushMark made before the battle count was read.
                stream.popReset();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the legacy form: a count followed by each battle reading its own fields through
     * readFields. When literal is true, the && clause is never evaluated, so no marker int is
     * consumed. When literal is false, an int is read and must equal 42; any other value consumes
     * that int and leaves battles untouched.
     */
    protected void readBattleList(MarkableInputStream stream, boolean literal) throws IOException {
        if(literal || stream.available() != 0 && StreamCodec.readInt(stream) == 42) {
            int size = checkCount(StreamCodec.readInt(stream), stream);
            this.battles = new ArrayList(size);

            for(int i = 0; i < size; ++i) {
                BattleMessage m = new BattleMessage();
                // Battles are read one after another from the same stream, so each must consume
                // exactly its own bytes for the next one to start in the right place.
                m.readFields(stream, false);
                this.battles.add(m);
            }

        }
    }

    // Every element takes at least one byte of the data that follows its count
    private static int checkCount(int count, MarkableInputStream stream) throws IOException {
        // A count of 5 with 12 bytes available passes. A count of -1, or of 13 with 12 bytes
        // available, throws an IOException before any list is allocated.
        if(count < 0 || count > stream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Writes the column layout that readBattles decodes: a tag, then a length-framed block holding
     * the battle count, then one tagged column per field in the reader's order. Every boxed field
     * of every battle and unit must be non-null, since each value is unboxed or dereferenced; a
     * null raises a NullPointerException partway through the output.
     */
    @Override
    public void writeBody(BackpatchOutputStream stream) throws IOException {
        // The same value 16 is written before the count and before every column, matching the
        // readFieldAction call with 16 that the reader makes before each of them.
        stream.write(16);
        // Opens a length region that stays open until the last endLength call and encloses the
        // count and every column.
        stream.beginLength();
        StreamCodec.writeInt(stream, this.battles.size());
        stream.write(16);

        Iterator battleIterator;
        BattleMessage m;
        // The loop update runs after the body, so each write uses the battle just fetched by
        // next(); with battles A and B, the column is A's id and then B's id.
        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeLong(stream, m.battleId.longValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeLong(stream, m.targetUserId.longValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        // Strings go through StreamCodec.writeString so readBattles can read them back with
        // readString in the same slot.
        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeString(stream, m.attackerName)) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.kind.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeLong(stream, m.startId.longValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.count.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.flags.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.gold.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.iron.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.attacks.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.medals.intValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        // Writes each Date as its millisecond value from getTime(), which readBattles turns back
        // into a Date.
        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeLong(stream, m.time.getTime())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);

        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeBoolean(stream, m.enabled.booleanValue())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);
        // The units column gets its own nested length region, closed by the first of the two
        // endLength calls at the end.
        stream.beginLength();

        Iterator unitIterator;
        UnitSummary summary;
        // Writes one unit count per battle before any unit data, which lets readBattles build
        // every battle's unit list before the sub-columns arrive.
        for(battleIterator = this.battles.iterator(); battleIterator.hasNext(); StreamCodec.writeInt(stream, m.units.size())) {
            m = (BattleMessage)battleIterator.next();
        }

        stream.write(16);
        battleIterator = this.battles.iterator();

        // Each labelled loop walks every unit of every battle in order; the continue to the label
        // moves on to the next battle when the current one has no units left.
        typeBattles:
        while(battleIterator.hasNext()) {
            m = (BattleMessage)battleIterator.next();
            unitIterator = m.units.iterator();

            while(true) {
                if(!unitIterator.hasNext()) {
                    continue typeBattles;
                }

                summary = (UnitSummary)unitIterator.next();
                // Writes the enum ordinal, so reordering UnitType constants changes the meaning of
                // stored data; on reading, ordinals out of range map to DEFAULT.
                StreamCodec.writeInt(stream, summary.type.ordinal());
            }
        }

        stream.write(16);
        battleIterator = this.battles.iterator();

        countBattles:
        while(battleIterator.hasNext()) {
            m = (BattleMessage)battleIterator.next();
            unitIterator = m.units.iterator();

            while(true) {
                if(!unitIterator.hasNext()) {
                    continue countBattles;
                }

                summary = (UnitSummary)unitIterator.next();
                // Unit counts follow all unit types, in the same battle-then-unit order, so the
                // reader's second sub-column lines up with these values.
                StreamCodec.writeInt(stream, summary.count.intValue());
            }
        }

        stream.write(16);
        battleIterator = this.battles.iterator();

        levelBattles:
        while(battleIterator.hasNext()) {
            m = (BattleMessage)battleIterator.next();
            unitIterator = m.units.iterator();

            while(true) {
                if(!unitIterator.hasNext()) {
                    continue levelBattles;
                }

                summary = (UnitSummary)unitIterator.next();
                // Levels form the last sub-column; the reader fills unit.level from it in the same
                // order.
                StreamCodec.writeInt(stream, summary.level.intValue());
            }
        }

        // The first endLength closes the units region and the second closes the outer region
        // opened after the first tag; their order must mirror the beginLength calls.
        stream.endLength();
        stream.endLength();
    }

    /**
     * Writes rather than reads: the int 42, the battle count, and then each battle's own readBody
     * output, which is the form readBattleList accepts when literal is false.
     */
    @Override
    public void readBody(BackpatchOutputStream stream) throws IOException {
        StreamCodec.writeInt(stream, 42);
        StreamCodec.writeInt(stream, this.battles.size());
        Iterator iterator = this.battles.iterator();

        while(iterator.hasNext()) {
            BattleMessage m = (BattleMessage)iterator.next();
            m.readBody(stream);
        }

    }

    /**
     * Produces "BattleLog [battles=...]" with the list rendered by List.toString, which calls each
     * BattleMessage's toString; an empty log gives "BattleLog [battles=[]]".
     */
    public String toString() {
        String result = "";
        result = result + "battles=" + this.battles;
        return "BattleLog [" + result + "]";
    }
}
