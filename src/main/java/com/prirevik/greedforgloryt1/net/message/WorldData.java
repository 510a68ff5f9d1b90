/*
 * Holds the state of one world (ids, buildings, units, research progress, per-type unit levels,
 * obstacles and a vegetation respawn time) and converts it to and from a byte stream in two
 * layouts. The stream constructor reads a leading tag byte. That tag selects either
 * readLegacyFields, which parses a row-by-row layout with an int marker before each field, or
 * readFields, which parses a columnar layout where one field of a collection is stored for every
 * element before the next field starts. writeBody produces the columnar layout and readBody
 * produces the row layout, so any change to field order in a writer must be mirrored in its
 * reader. checkSize guards every collection length that either parser reads.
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

/**
 * Message subclass whose public fields are read and assigned directly by callers and by both
 * codecs. Each field starts with a non-null value: zero ids, empty collections, Date(0), a
 * fallback enum constant. So a stream that ends early, or a parser that stops partway, still
 * leaves usable values in every field it did not reach.
 */
public class WorldData extends Message {

    /** The ID of the world. */
    public Long worldId = 0L;

    /** The ID of the user. */
    public Long userId = 0L;

    /** The buildings in the world. */
    public List<BuildingData> buildings = new ArrayList<BuildingData>(0);

    /** The units in the world. */
    public List<UnitData> units = new ArrayList<UnitData>(0);

    /** The time when the current research will end. */
    public Date researchEndTime = new Date(0);

    /** The unit type that is being upgraded right now. */
    public UnitType researchType = UnitType.DEFAULT;

    /** The level to which we are trying to upgrade this unit. */
    public Integer researchLevel = 0;

    /** The current level of each unit type. */
    public Map<UnitType, Integer> unitLevels = new HashMap<UnitType, Integer>( 0 );

    /** The obstacles in the world. */
    public List<ObstacleDataMessage> obstacles = new ArrayList<ObstacleDataMessage>( 0 );
    
    /** When vegetation was last respawned. */
    public Date lastVegetationRespawn = new Date( 0 );

    /** A default constructor */
    public WorldData() {
        // Only passes the message name to Message. No stream is involved, so the declared defaults
        // stand until callers assign the fields.
        super("WorldData1");
    }

    /**
     * Construct a message from a stream and the current position of that stream.
     * 
     * @param in The stream to construct the message from
     * @throws IOException
     */
    public WorldData(MarkableInputStream in) throws IOException {
        // The same message name is used as in the no-argument constructor. Reading here continues
        // from wherever the stream stands once the superclass constructor returns.
        super("WorldData1", in);
        // If no bytes remain, the message is marked as protocol V1 and every field keeps its
        // default value; this is not treated as an error.
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        } else {
            // The first byte picks the layout: 0x2a leads to the row parser and 0x2b to the
            // columnar parser. Any other byte value stops construction with a RuntimeException.
            int type = in.read();
            if (type == 0x2a) {
                // The row layout header is the 0x2a tag followed by three zero bytes, which are
                // checked one at a time in stream order.
                if (in.read() == 0x00) {
                    // The && short-circuits, so if the third byte is non-zero the fourth is never
                    // consumed. Whenever any header check fails, no field is parsed and no
                    // protocol version is set in this constructor, leaving all fields at their
                    // defaults.
                    if ((in.read() == 0x00) && (in.read() == 0x00)) {
                        this.setProtocolVersion(ProtocolVersion.V1);
                        // Passing true tells readLegacyFields that the header just matched takes
                        // the place of its first marker check, so it reads worldId straight away.
                        this.readLegacyFields(in, true);
                    }
                }
            } else if (type == 0x2b) {
                // Columnar layout. No protocol version is set on this path, unlike the two V1
                // branches.
                this.readFields(in);
            } else {
                // The tag is concatenated as a decimal int, so for example a leading byte of 0x2c
                // shows up in the message as '44'.
                throw new RuntimeException("Incompatable grunt version '" + type + "'");
            }
        }
    }

    /**
     * Parses the columnar layout that writeBody produces. Every field is guarded twice: first by
     * in.available(), then by readFieldAction with the same 0x10 tag that writeBody writes. On
     * READ the value is consumed and stored. On RETURN the method ends at once, leaving every
     * later field as it was. Any other action reads no value for that field and moves on to the
     * next one. Fields must therefore be read in exactly the order writeBody writes them,
     * including inside nested groups.
     */
    protected void readFields(MarkableInputStream in) throws IOException {

        if (in.available() != 0) {
            // worldId and userId are plain scalars: a single long each, with no count and no group
            // around them.
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                this.worldId = StreamCodec.readLong(in);
                break;
            case RETURN: return;
            default: break;
            }
        }

        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                this.userId = StreamCodec.readLong(in);
                break;
            case RETURN: return;
            default: break;
            }
        }

        // Buildings are stored column-wise. The count comes first, then one column per building
        // field, each holding that field for every building in list order. pushMark and popReset
        // bracket this whole block, matching the beginLength/endLength pair that writeBody puts
        // around it.
        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                in.pushMark();
                // The count is validated before allocation, so a negative count or one larger than
                // the remaining bytes fails with IOException instead of creating a huge or invalid
                // ArrayList.
                int buildingsSize1 = checkSize(StreamCodec.readInt(in), in);
                this.buildings = new ArrayList(buildingsSize1);
                int buildingsIndex1 = 0;
                // Every building is created up front with its default state, so each column loop
                // below has an object to fill. Any column that is skipped or never reached leaves
                // that field at whatever the BuildingData constructor set.
                for (; buildingsIndex1 < buildingsSize1; buildingsIndex1++) {
                    BuildingData buildingsActual1 = new BuildingData();
                    this.buildings.add(buildingsActual1);
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        // The id column holds one long per building. Position in the list is the
                        // only link between columns: entry i of every column belongs to building
                        // i.
                        Iterator buildingsIter2 = this.buildings.iterator();
                        while (buildingsIter2.hasNext()) {
                            BuildingData buildingsActual2 = (BuildingData)buildingsIter2.next();
                            buildingsActual2.id = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                // Position is a nested group with its own mark, an x column and a y column. It
                // matches the inner beginLength/endLength that writeBody places around the two
                // float columns.
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        in.pushMark();
                        // A fresh Position is assigned to every building before x and y are read,
                        // so both float loops always have an object to write into. When this group
                        // is not read, position keeps whatever BuildingData provides.
                        Iterator positionIter3 = this.buildings.iterator();
                        while (positionIter3.hasNext()) {
                            BuildingData positionActual3 = (BuildingData)positionIter3.next();
                            positionActual3.position = new Position();
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator xIter4 = this.buildings.iterator();
                                while (xIter4.hasNext()) {
                                    BuildingData positionActual4 = (BuildingData)xIter4.next();
                                    positionActual4.position.x = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator yIter5 = this.buildings.iterator();
                                while (yIter5.hasNext()) {
                                    BuildingData positionActual5 = (BuildingData)yIter5.next();
                                    positionActual5.position.y = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        // Closes the mark pushed for the position group. Every pushMark on a READ
                        // path is matched by a popReset before its break.
                        in.popReset();
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter6 = this.buildings.iterator();
                        while (buildingsIter6.hasNext()) {
                            BuildingData buildingsActual6 = (BuildingData)buildingsIter6.next();
                            // An out-of-range ordinal falls back to BuildingType.DEFAULT instead
                            // of throwing. For example, -1 and BuildingType.values().length both
                            // decode to DEFAULT, while 0 decodes to the first constant.
                            int typeOrd6 = StreamCodec.readInt(in);
                            buildingsActual6.type = typeOrd6 >= 0 && typeOrd6 < BuildingType.values().length ? BuildingType.values()[typeOrd6] : BuildingType.DEFAULT;
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter7 = this.buildings.iterator();
                        while (buildingsIter7.hasNext()) {
                            BuildingData buildingsActual7 = (BuildingData)buildingsIter7.next();
                            // The level column holds one int per building, in list order.
                            buildingsActual7.level = StreamCodec.readInt(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter8 = this.buildings.iterator();
                        while (buildingsIter8.hasNext()) {
                            BuildingData buildingsActual8 = (BuildingData)buildingsIter8.next();
                            // Time columns carry epoch milliseconds wrapped in new Date objects,
                            // so a stored 0 decodes to Date(0).
                            buildingsActual8.trainStartTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter9 = this.buildings.iterator();
                        while (buildingsIter9.hasNext()) {
                            BuildingData buildingsActual9 = (BuildingData)buildingsIter9.next();
                            // Same millisecond-to-Date decoding as trainStartTime, applied to
                            // buildEndTime.
                            buildingsActual9.buildEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter10 = this.buildings.iterator();
                        while (buildingsIter10.hasNext()) {
                            BuildingData buildingsActual10 = (BuildingData)buildingsIter10.next();
                            // timerTotalTime uses the same long-to-Date decoding as the other time
                            // columns, matching writeBody, which writes it with getTime().
                            buildingsActual10.timerTotalTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter11 = this.buildings.iterator();
                        while (buildingsIter11.hasNext()) {
                            BuildingData buildingsActual11 = (BuildingData)buildingsIter11.next();
                            // lastCollectionTime follows the same millisecond Date encoding.
                            buildingsActual11.lastCollectionTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter12 = this.buildings.iterator();
                        while (buildingsIter12.hasNext()) {
                            BuildingData buildingsActual12 = (BuildingData)buildingsIter12.next();
                            // Unlike the neighbouring time columns, upgradeEndTime is kept as a
                            // raw long. This matches writeBody, which writes it without getTime().
                            buildingsActual12.upgradeEndTime = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator buildingsIter13 = this.buildings.iterator();
                        while (buildingsIter13.hasNext()) {
                            BuildingData buildingsActual13 = (BuildingData)buildingsIter13.next();
                            // boostEndTime is the last Date column of the building block.
                            buildingsActual13.boostEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                // Unit queues form a nested group: first one queue size per building, then type,
                // count and level columns flattened over all queues in building order. Example:
                // with two buildings whose queues hold 2 and 1 entries, the type column has three
                // ints. These are the first building's two entries, then the second building's
                // one.
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        in.pushMark();
                        Iterator unitSummariesIter14 = this.buildings.iterator();
                        while (unitSummariesIter14.hasNext()) {
                            BuildingData unitSummariesActual14 = (BuildingData)unitSummariesIter14.next();
                            // Each building's queue size goes through checkSize on its own. Any
                            // single size that is negative or larger than the remaining bytes
                            // fails the whole message with IOException.
                            int unitSummariesSize14 = checkSize(StreamCodec.readInt(in), in);
                            unitSummariesActual14.unitQueue = new ArrayList(unitSummariesSize14);
                            int unitSummariesIter14Index = 0;
                            // Queue entries are created empty first, so the type, count and level
                            // columns that follow can each fill one field across all of them.
                            for (; unitSummariesIter14Index < unitSummariesSize14; unitSummariesIter14Index++) {
                                UnitSummary unitSummariesActual14Item = new UnitSummary();
                                unitSummariesActual14.unitQueue.add(unitSummariesActual14Item);
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator typeIter15 = this.buildings.iterator();
                                while (typeIter15.hasNext()) {
                                    BuildingData unitSummariesActual15 = (BuildingData)typeIter15.next();
                                    // The building-then-entry iteration must match the nested
                                    // loops in writeBody exactly, or values would be attached to
                                    // the wrong queue entries.
                                    Iterator unitSummariesIter15 = unitSummariesActual15.unitQueue.iterator();
                                    while (unitSummariesIter15.hasNext()) {
                                        UnitSummary typeActual15 = (UnitSummary)unitSummariesIter15.next();
                                        int typeOrd15 = StreamCodec.readInt(in);
                                        // Queue entry types use the same clamping: an ordinal
                                        // outside UnitType's range becomes UnitType.DEFAULT.
                                        typeActual15.type = typeOrd15 >= 0 && typeOrd15 < UnitType.values().length ? UnitType.values()[typeOrd15] : UnitType.DEFAULT;
                                    }
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator countIter16 = this.buildings.iterator();
                                while (countIter16.hasNext()) {
                                    BuildingData unitSummariesActual16 = (BuildingData)countIter16.next();
                                    Iterator unitSummariesIter16 = unitSummariesActual16.unitQueue.iterator();
                                    while (unitSummariesIter16.hasNext()) {
                                        UnitSummary unitSummariesActual16Item = (UnitSummary)unitSummariesIter16.next();
                                        // count column: one int per queue entry, flattened in the
                                        // same building-then-entry order.
                                        unitSummariesActual16Item.count = StreamCodec.readInt(in);
                                    }
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator levelIter17 = this.buildings.iterator();
                                while (levelIter17.hasNext()) {
                                    BuildingData unitSummariesActual17 = (BuildingData)levelIter17.next();
                                    Iterator unitSummariesIter17 = unitSummariesActual17.unitQueue.iterator();
                                    while (unitSummariesIter17.hasNext()) {
                                        UnitSummary unitSummariesActual17Item = (UnitSummary)unitSummariesIter17.next();
                                        // level column for queue entries, same flattened order.
                                        unitSummariesActual17Item.level = StreamCodec.readInt(in);
                                    }
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        // Closes the unit queue group, matching the beginLength/endLength pair
                        // that writeBody places around the queue sizes and the three queue
                        // columns.
                        in.popReset();
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        // workerCount is the last building column. It is read with a
                        // building-level iterator outside the unit queue group, in the same
                        // position where writeBody writes it.
                        Iterator capacityIter18 = this.buildings.iterator();
                        while (capacityIter18.hasNext()) {
                            BuildingData buildingsActual18 = (BuildingData)capacityIter18.next();
                            buildingsActual18.workerCount = StreamCodec.readInt(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                // Balances the pushMark taken just before the building count was read.
                in.popReset();
                break;
            case RETURN: return;
            default: break;
            }
        }

        // Units follow the same columnar pattern as buildings: count, id column, nested position
        // group, then type, level and buildingId columns, all in list order and all guarded by the
        // same tag check.
        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                in.pushMark();
                // The unit count is bounded by checkSize before the list is allocated.
                int unitsSize1 = checkSize(StreamCodec.readInt(in), in);
                this.units = new ArrayList(unitsSize1);
                int unitsIndex1 = 0;
                for (; unitsIndex1 < unitsSize1; unitsIndex1++) {
                    // Pre-creating every unit lets each column loop fill one field across the
                    // whole list.
                    UnitData unitsActual1 = new UnitData();
                    this.units.add(unitsActual1);
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator unitsIter2 = this.units.iterator();
                        while (unitsIter2.hasNext()) {
                            UnitData unitsActual2 = (UnitData)unitsIter2.next();
                            unitsActual2.unitId = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        // Nested position group for units, bracketed by its own mark. Fresh
                        // Position objects are assigned before the x and y columns are read.
                        in.pushMark();
                        Iterator positionIter3 = this.units.iterator();
                        while (positionIter3.hasNext()) {
                            UnitData positionActual3 = (UnitData)positionIter3.next();
                            positionActual3.position = new Position();
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator iter4 = this.units.iterator();
                                while (iter4.hasNext()) {
                                    UnitData positionActual4 = (UnitData)iter4.next();
                                    positionActual4.position.x = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator yIter5 = this.units.iterator();
                                while (yIter5.hasNext()) {
                                    UnitData positionActual5 = (UnitData)yIter5.next();
                                    positionActual5.position.y = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        // Closes the unit position group's mark.
                        in.popReset();
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator unitsIter6 = this.units.iterator();
                        while (unitsIter6.hasNext()) {
                            UnitData unitsActual6 = (UnitData)unitsIter6.next();
                            int ordinal6 = StreamCodec.readInt(in);
                            // Unit type ordinals are clamped the same way as building types: out
                            // of range becomes UnitType.DEFAULT.
                            unitsActual6.type = ordinal6 >= 0 && ordinal6 < UnitType.values().length ? UnitType.values()[ordinal6] : UnitType.DEFAULT;
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator unitsIter7 = this.units.iterator();
                        while (unitsIter7.hasNext()) {
                            UnitData unitsActual7 = (UnitData)unitsIter7.next();
                            unitsActual7.level = StreamCodec.readInt(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator unitsIter8 = this.units.iterator();
                        while (unitsIter8.hasNext()) {
                            UnitData unitsActual8 = (UnitData)unitsIter8.next();
                            // buildingId is one long per unit. No lookup or check against the
                            // buildings list is made here.
                            unitsActual8.buildingId = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                // Balances the mark taken before the unit count.
                in.popReset();
                break;
            case RETURN: return;
            default: break;
            }
        }

        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                // researchEndTime is a single epoch-millisecond long turned into a Date.
                this.researchEndTime = new Date(StreamCodec.readLong(in));
                break;
            case RETURN: return;
            default: break;
            }
        }

        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                int ordinal1 = StreamCodec.readInt(in);
                // Out-of-range research type ordinals, for example -1, become UnitType.DEFAULT.
                this.researchType = ordinal1 >= 0 && ordinal1 < UnitType.values().length ? UnitType.values()[ordinal1] : UnitType.DEFAULT;
                break;
            case RETURN: return;
            default: break;
            }
        }

        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                // researchLevel is a single int, autoboxed into the Integer field.
                this.researchLevel = StreamCodec.readInt(in);
                break;
            case RETURN: return;
            default: break;
            }
        }

        // The unit level map is stored as its size, then all keys, then all values, and pairs are
        // rebuilt by index. Example: size 2 with keys [a, b] and values [3, 5] yields {a=3, b=5}.
        // Each wrapper list only ever holds one element: the size, the key list or the value list.
        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                List unitLevelsSizeWrapper1 = new ArrayList();
                // The map is replaced before the size is checked. If checkSize throws, unitLevels
                // is left empty rather than holding its earlier contents.
                this.unitLevels = new HashMap(0);
                unitLevelsSizeWrapper1.add(checkSize(StreamCodec.readInt(in), in));
                List unitLevelsKeyWrapper1 = new ArrayList();
                unitLevelsKeyWrapper1.add(new ArrayList());
                int unitLevelsSizeWrapper1Element = (Integer)unitLevelsSizeWrapper1.get(0);
                for (int unitLevelsSizeWrapper1ElementIndex = 0; unitLevelsSizeWrapper1ElementIndex < unitLevelsSizeWrapper1Element; unitLevelsSizeWrapper1ElementIndex++) {
                    // Keys arrive as ordinals. Any out-of-range ordinal maps to UnitType.DEFAULT,
                    // so several bad keys can collapse into one entry.
                    int ordinal1 = StreamCodec.readInt(in);
                    UnitType unitLevelsKeyActual1 = ordinal1 >= 0 && ordinal1 < UnitType.values().length ? UnitType.values()[ordinal1] : UnitType.DEFAULT;
                    ((List)unitLevelsKeyWrapper1.get(0)).add(unitLevelsKeyActual1);
                }
                List unitLevelsValueWrapper1 = new ArrayList();
                unitLevelsValueWrapper1.add(new ArrayList());
                int unitLevelsSizeWrapper1ElementIndex = (Integer)unitLevelsSizeWrapper1.get(0);
                // The value loop runs exactly as many times as the key loop, so all values must
                // follow all keys in the stream.
                for (int unitLevelsValueWrapper1ElementIndex = 0; unitLevelsValueWrapper1ElementIndex < unitLevelsSizeWrapper1ElementIndex; unitLevelsValueWrapper1ElementIndex++) {
                    Integer unitLevelsValueActual1 = StreamCodec.readInt(in);
                    ((List)unitLevelsValueWrapper1.get(0)).add(unitLevelsValueActual1);
                }
                List unitLevelsKeyElement1 = (List)unitLevelsKeyWrapper1.get(0);
                List unitLevelsValueElement1 = (List)unitLevelsValueWrapper1.get(0);
                int unitLevelsSizeWrapper1Element1 = (Integer)unitLevelsSizeWrapper1.get(0);
                // put overwrites duplicates, so when a key repeats, the value at the later index
                // wins and the map ends up with fewer entries than the stored size.
                for (int unitLevelsSizeWrapper1Element1Index = 0; unitLevelsSizeWrapper1Element1Index < unitLevelsSizeWrapper1Element1; unitLevelsSizeWrapper1Element1Index++) {
                    this.unitLevels.put((UnitType)unitLevelsKeyElement1.get(unitLevelsSizeWrapper1Element1Index), (Integer)unitLevelsValueElement1.get(unitLevelsSizeWrapper1Element1Index));
                }
                break;
            case RETURN: return;
            default: break;
            }
        }

        // Obstacles use the same columnar pattern: count, id column, nested position group, then
        // type, clearEndTime and timerTotalTime columns.
        if (in.available() != 0) {
            switch (this.readFieldAction(0x10, in)) {
            case READ:
                in.pushMark();
                // The obstacle count is validated against available bytes before the list is
                // allocated.
                int obstaclesSize1 = checkSize(StreamCodec.readInt(in), in);
                this.obstacles = new ArrayList(obstaclesSize1);
                int obstaclesIndex1 = 0;
                for (; obstaclesIndex1 < obstaclesSize1; obstaclesIndex1++) {
                    // All obstacles are created before any column is read, so a skipped column
                    // leaves the ObstacleDataMessage defaults in place.
                    ObstacleDataMessage obstaclesActual1 = new ObstacleDataMessage();
                    this.obstacles.add(obstaclesActual1);
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator obstaclesIter2 = this.obstacles.iterator();
                        while (obstaclesIter2.hasNext()) {
                            ObstacleDataMessage obstaclesActual2 = (ObstacleDataMessage)obstaclesIter2.next();
                            obstaclesActual2.obstacleId = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        in.pushMark();
                        Iterator positionIter3 = this.obstacles.iterator();
                        while (positionIter3.hasNext()) {
                            ObstacleDataMessage positionActual3 = (ObstacleDataMessage)positionIter3.next();
                            // Fresh Position objects are assigned before the obstacle x and y
                            // columns are read.
                            positionActual3.position = new Position();
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator xIter4 = this.obstacles.iterator();
                                while (xIter4.hasNext()) {
                                    ObstacleDataMessage positionActual4 = (ObstacleDataMessage)xIter4.next();
                                    positionActual4.position.x = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        if (in.available() != 0) {
                            switch (this.readFieldAction(0x10, in)) {
                            case READ:
                                Iterator yIter5 = this.obstacles.iterator();
                                while (yIter5.hasNext()) {
                                    ObstacleDataMessage positionActual5 = (ObstacleDataMessage)yIter5.next();
                                    positionActual5.position.y = StreamCodec.readFloat(in);
                                }
                                break;
                            case RETURN: return;
                            default: break;
                            }
                        }
                        // Closes the obstacle position group's mark.
                        in.popReset();
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator obstaclesIter6 = this.obstacles.iterator();
                        while (obstaclesIter6.hasNext()) {
                            ObstacleDataMessage obstaclesActual6 = (ObstacleDataMessage)obstaclesIter6.next();
                            int typeOrd6 = StreamCodec.readInt(in);
                            // Unknown obstacle type ordinals fall back to ObstacleType.BUSH; there
                            // is no DEFAULT constant used here.
                            obstaclesActual6.type = typeOrd6 >= 0 && typeOrd6 < ObstacleType.values().length ? ObstacleType.values()[typeOrd6] : ObstacleType.BUSH;
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator obstaclesIter7 = this.obstacles.iterator();
                        while (obstaclesIter7.hasNext()) {
                            ObstacleDataMessage obstaclesActual7 = (ObstacleDataMessage)obstaclesIter7.next();
                            // clearEndTime is decoded from milliseconds into a Date.
                            obstaclesActual7.clearEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                if (in.available() != 0) {
                    switch (this.readFieldAction(0x10, in)) {
                    case READ:
                        Iterator obstaclesIter8 = this.obstacles.iterator();
                        while (obstaclesIter8.hasNext()) {
                            ObstacleDataMessage obstaclesActual8 = (ObstacleDataMessage)obstaclesIter8.next();
                            // timerTotalTime for obstacles stays a raw long, matching the write
                            // side.
                            obstaclesActual8.timerTotalTime = StreamCodec.readLong(in);
                        }
                        break;
                    case RETURN: return;
                    default: break;
                    }
                }
                // Balances the mark taken before the obstacle count.
                in.popReset();
                break;
            case RETURN: return;
            default: break;
            }
        }

        // The last field. Its switch has no RETURN case, but because nothing follows it, RETURN
        // and any other non-READ action both end the method without reading a value.
        if (in.available() != 0){
            switch(this.readFieldAction(0x10, in)) {
            case READ:
                this.lastVegetationRespawn = new Date(StreamCodec.readLong(in));
                break;
            default: break;
            }
        }
    }

    /**
     * Parses the row layout that readBody writes. Each field is preceded by an int that must equal
     * 0x2a, and the fields are nested, so each one is read only if every earlier one was. A
     * missing or mismatched marker stops parsing there, leaving all later fields at their
     * defaults. The marker int is consumed even when it does not match. With read set to true, the
     * first marker check is skipped because the caller has already matched a header.
     */
    protected void readLegacyFields(MarkableInputStream in, boolean read) throws IOException {
        // || short-circuits: when read is true, neither available() nor readInt is called before
        // worldId is read.
        if (read || ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a))) {
            this.worldId = StreamCodec.readLong(in);
            if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                this.userId = StreamCodec.readLong(in);
                if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                    // Buildings are count-prefixed and checked by checkSize. Each building then
                    // parses all its own fields from the stream in turn, so entries are row by row
                    // rather than in columns.
                    int buildingsSize1 = checkSize(StreamCodec.readInt(in), in);
                    this.buildings = new ArrayList(buildingsSize1);
                    int buildingsIndex1 = 0;
                    for (; buildingsIndex1 < buildingsSize1; buildingsIndex1++) {
                        BuildingData buildingsActual1 = new BuildingData();
                        // Each building reads its fields through its own readLegacyFields, called
                        // with false, before it is added to the list.
                        buildingsActual1.readLegacyFields(in, false);
                        this.buildings.add(buildingsActual1);
                    }
                    if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                        int unitsSize1 = checkSize(StreamCodec.readInt(in), in);
                        this.units = new ArrayList(unitsSize1);
                        int unitsIndex1 = 0;
                        for (; unitsIndex1 < unitsSize1; unitsIndex1++) {
                            UnitData unitsActual1 = new UnitData();
                            // Each unit is parsed row by row with readFieldsWithHeader, also
                            // called with false.
                            unitsActual1.readFieldsWithHeader(in, false);
                            this.units.add(unitsActual1);
                        }
                        if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                            // researchEndTime: epoch milliseconds into a Date, as in the columnar
                            // parser.
                            this.researchEndTime = new Date(StreamCodec.readLong(in));
                            if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                                int ordinal1 = StreamCodec.readInt(in);
                                // The same ordinal clamping applies: out-of-range values become
                                // UnitType.DEFAULT.
                                this.researchType = ordinal1 >= 0 && ordinal1 < UnitType.values().length ? UnitType.values()[ordinal1] : UnitType.DEFAULT;
                                if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                                    this.researchLevel = StreamCodec.readInt(in);
                                    if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                                        // Unlike readFields, map entries here alternate key and
                                        // value, matching readBody's entry-by-entry loop. Example:
                                        // size 2 is followed by key, value, key, value.
                                        int unitLevelsSize1 = checkSize(StreamCodec.readInt(in), in);
                                        this.unitLevels = new HashMap(unitLevelsSize1);
                                        int unitLevelsIndex1 = 0;
                                        for (; unitLevelsIndex1 < unitLevelsSize1; unitLevelsIndex1++) {
                                            int ordinal2 = StreamCodec.readInt(in);
                                            // Clamped keys can collide, and put keeps the last
                                            // value read for a repeated key.
                                            UnitType unitLevelsKey1 = ordinal2 >= 0 && ordinal2 < UnitType.values().length ? UnitType.values()[ordinal2] : UnitType.DEFAULT;
                                            Integer unitLevelsValue1 = StreamCodec.readInt(in);
                                            this.unitLevels.put(unitLevelsKey1, unitLevelsValue1);
                                        }
                                        if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                                            int obstaclesSize1 = checkSize(StreamCodec.readInt(in), in);
                                            this.obstacles = new ArrayList(obstaclesSize1);
                                            for (int i = 0; i < obstaclesSize1; i++) {
                                                ObstacleDataMessage obstaclesActual1 = new ObstacleDataMessage();
                                                // Each obstacle parses its own fields through
                                                // readFieldsPrefixed, with false, in list order.
                                                obstaclesActual1.readFieldsPrefixed(in, false);
                                                this.obstacles.add(obstaclesActual1);
                                            }
                                            if ((in.available() != 0) && (StreamCodec.readInt(in) == 0x2a)) {
                                                // Final field of the row layout. If its marker is
                                                // missing or different, the field stays at Date(0).
                                                this.lastVegetationRespawn = new Date(StreamCodec.readLong(in));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates a decoded collection length against the bytes still available. For example, a size
     * of 10 with 6 bytes left throws IOException, and so does -1; a size of 0 passes and yields an
     * empty collection. Both parsers call it before any collection is allocated.
     */
    private static int checkSize(int size, MarkableInputStream in) throws IOException {
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid collection size " + size);
        }
        return size;
    }

    /**
     * Writes the columnar layout that readFields parses. A 0x10 byte precedes every field.
     * beginLength/endLength wrap the building, unit and obstacle blocks, and each nested position
     * or unit queue group inside them. Field order must match readFields exactly. Every element
     * needs non-null position, type, Date fields and unitQueue, and every map value must be
     * non-null, since all are dereferenced or unboxed without checks.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {

        // worldId and userId are each written as the tag byte followed by one long.
        out.write(0x10);
        StreamCodec.writeLong(out, this.worldId);

        out.write(0x10);
        StreamCodec.writeLong(out, this.userId);

        out.write(0x10);
        // The group opened here is closed only after the workerCount column, so the building count
        // and all building columns sit inside it.
        out.beginLength();
        StreamCodec.writeInt(out, this.buildings.size());
        out.write(0x10);
        // Each column loops over the list again from the start. List order is the only link
        // between columns, so the list must not change during the write.
        Iterator buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeLong(out, buildingsActual1.id);
        }
        out.write(0x10);
        // Opens the building position group, closed after the y column. A separate tag byte
        // precedes each of the x and y columns inside it.
        out.beginLength();
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeFloat(out, buildingsActual1.position.x);
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeFloat(out, buildingsActual1.position.y);
        }
        out.endLength();
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            // Enums are written as ordinals, so reordering BuildingType constants changes how
            // stored data decodes.
            StreamCodec.writeInt(out, buildingsActual1.type.ordinal());
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeInt(out, buildingsActual1.level);
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            // Dates are written as getTime() milliseconds, mirroring the new Date(long) calls in
            // readFields.
            StreamCodec.writeLong(out, buildingsActual1.trainStartTime.getTime());
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeLong(out, buildingsActual1.buildEndTime.getTime());
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeLong(out, buildingsActual1.timerTotalTime.getTime());
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeLong(out, buildingsActual1.lastCollectionTime.getTime());
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            // upgradeEndTime is already a long and is written as-is.
            StreamCodec.writeLong(out, buildingsActual1.upgradeEndTime);
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeLong(out, buildingsActual1.boostEndTime.getTime());
        }
        out.write(0x10);
        // Opens the unit queue group: every building's queue size first, then the type, count and
        // level columns flattened over all queues. The group closes before the workerCount column.
        out.beginLength();
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            StreamCodec.writeInt(out, buildingsActual1.unitQueue.size());
        }

        // Nested loops emit queue entries building by building, entry by entry, which is the order
        // readFields uses to put values back.
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData unitSummariesActual1 = (BuildingData)buildingsIter1.next();
            Iterator unitSummariesIter1 = unitSummariesActual1.unitQueue.iterator();
            while (unitSummariesIter1.hasNext()) {
                UnitSummary typeActual1 = (UnitSummary)unitSummariesIter1.next();
                StreamCodec.writeInt(out, typeActual1.type.ordinal());
            }
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData unitSummariesActual1 = (BuildingData)buildingsIter1.next();
            Iterator unitSummariesIter1 = unitSummariesActual1.unitQueue.iterator();
            while (unitSummariesIter1.hasNext()) {
                UnitSummary unitSummariesActual1Item = (UnitSummary)unitSummariesIter1.next();
                StreamCodec.writeInt(out, unitSummariesActual1Item.count);
            }
        }
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData unitSummariesActual1 = (BuildingData)buildingsIter1.next();
            Iterator unitSummariesIter1 = unitSummariesActual1.unitQueue.iterator();
            while (unitSummariesIter1.hasNext()) {
                UnitSummary unitSummariesActual1Item = (UnitSummary)unitSummariesIter1.next();
                StreamCodec.writeInt(out, unitSummariesActual1Item.level);
            }
        }
        // Closes the unit queue group.
        out.endLength();
        out.write(0x10);
        buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            // workerCount is written per building after the queue group, followed by the endLength
            // that closes the building block.
            StreamCodec.writeInt(out, buildingsActual1.workerCount);
        }
        out.endLength();

        out.write(0x10);
        // Opens the unit block, which holds the unit count, id column, position group and the
        // type, level and buildingId columns.
        out.beginLength();
        StreamCodec.writeInt(out, this.units.size());
        out.write(0x10);
        Iterator unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            StreamCodec.writeLong(out, unitsActual1.unitId);
        }
        out.write(0x10);
        // Unit position group: x column, then y column, each with its own tag byte.
        out.beginLength();
        out.write(0x10);
        unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            StreamCodec.writeFloat(out, unitsActual1.position.x);
        }
        out.write(0x10);
        unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            StreamCodec.writeFloat(out, unitsActual1.position.y);
        }
        out.endLength();
        out.write(0x10);
        unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            // Unit types are written as UnitType ordinals.
            StreamCodec.writeInt(out, unitsActual1.type.ordinal());
        }
        out.write(0x10);
        unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            StreamCodec.writeInt(out, unitsActual1.level);
        }
        out.write(0x10);
        unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            StreamCodec.writeLong(out, unitsActual1.buildingId);
        }
        // Closes the unit block.
        out.endLength();

        // The research fields are plain tagged scalars with no group around them: end time as
        // milliseconds, type as an ordinal, level as an int.
        out.write(0x10);
        StreamCodec.writeLong(out, this.researchEndTime.getTime());

        out.write(0x10);
        StreamCodec.writeInt(out, this.researchType.ordinal());

        out.write(0x10);
        StreamCodec.writeInt(out, this.researchLevel);

        // The unit level map gets a tag and its size but no length group, matching readFields,
        // which reads it without pushMark.
        out.write(0x10);
        StreamCodec.writeInt(out, this.unitLevels.size());

        // The single-entry map keyed by unitLevels holds a list recording keys in the order they
        // are written. The value loop then emits values in that same order, so readFields can pair
        // them by index. Example: keys written as [a, b] are followed by a's value then b's value.
        Map unitLevelsKeys1 = new HashMap();
        unitLevelsKeys1.put(this.unitLevels, new ArrayList());
        Iterator unitLevelsKeysIter1 = this.unitLevels.keySet().iterator();
        while (unitLevelsKeysIter1.hasNext()) {
            UnitType unitLevelsKeyActual1 = (UnitType)unitLevelsKeysIter1.next();
            StreamCodec.writeInt(out, unitLevelsKeyActual1.ordinal());
            ((List)unitLevelsKeys1.get(this.unitLevels)).add(unitLevelsKeyActual1);
        }

        unitLevelsKeysIter1 = ((List)unitLevelsKeys1.get(this.unitLevels)).iterator();
        while (unitLevelsKeysIter1.hasNext()) {
            UnitType unitLevelsKeyActual1 = (UnitType)unitLevelsKeysIter1.next();
            // Unboxing the Integer means a null map value throws NullPointerException mid-write.
            StreamCodec.writeInt(out, ((Integer)this.unitLevels.get(unitLevelsKeyActual1)));
        }

        out.write(0x10);
        // Opens the obstacle block: count, id column, position group, type, clearEndTime and
        // timerTotalTime columns.
        out.beginLength();
        StreamCodec.writeInt(out, this.obstacles.size());
        out.write(0x10);
        Iterator obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            StreamCodec.writeLong(out, obstaclesActual1.obstacleId);
        }
        out.write(0x10);
        // Obstacle position group, closed after the y column.
        out.beginLength();
        out.write(0x10);
        obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            StreamCodec.writeFloat(out, obstaclesActual1.position.x);
        }
        out.write(0x10);
        obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            StreamCodec.writeFloat(out, obstaclesActual1.position.y);
        }
        out.endLength();
        out.write(0x10);
        obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            // Obstacle types are written as ObstacleType ordinals.
            StreamCodec.writeInt(out, obstaclesActual1.type.ordinal());
        }
        out.write(0x10);
        obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            // clearEndTime as milliseconds.
            StreamCodec.writeLong(out, obstaclesActual1.clearEndTime.getTime());
        }
        out.write(0x10);
        obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            // timerTotalTime is a long field and is written directly.
            StreamCodec.writeLong(out, obstaclesActual1.timerTotalTime);
        }
        out.endLength();
        
        // respawn
        out.write(0x10);
        // lastVegetationRespawn is the final tagged field, matching the last read in readFields.
        StreamCodec.writeLong(out, this.lastVegetationRespawn.getTime());
    }

    /**
     * Writes to out the row layout that readLegacyFields parses: an int 0x2a marker before each
     * field, collection counts followed by each element's own readBody output, and map entries as
     * alternating key ordinal and value. The same non-null requirements as writeBody apply to
     * dates, enums and map values.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // The marker is written with writeInt, unlike the single 0x10 byte in writeBody, and
        // readLegacyFields reads it back with readInt.
        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeLong(out, this.worldId);

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeLong(out, this.userId);

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.buildings.size());
        Iterator buildingsIter1 = this.buildings.iterator();
        while (buildingsIter1.hasNext()) {
            BuildingData buildingsActual1 = (BuildingData)buildingsIter1.next();
            // Each building writes all its fields before the next begins, giving row order rather
            // than writeBody's columns.
            buildingsActual1.readBody(out);
        }

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.units.size());
        Iterator unitsIter1 = this.units.iterator();
        while (unitsIter1.hasNext()) {
            UnitData unitsActual1 = (UnitData)unitsIter1.next();
            // Units are serialised one after another through their own readBody.
            unitsActual1.readBody(out);
        }

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeLong(out, this.researchEndTime.getTime());

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.researchType.ordinal());

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.researchLevel);

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.unitLevels.size());

        // Entries go out in HashMap iteration order. This is harmless because each key is
        // immediately followed by its own value.
        Iterator unitLevelsIter1 = this.unitLevels.entrySet().iterator();
        while (unitLevelsIter1.hasNext()) {
            Map.Entry unitLevelsActual1 = (Map.Entry)unitLevelsIter1.next();
            StreamCodec.writeInt(out, ((UnitType)unitLevelsActual1.getKey()).ordinal());
            StreamCodec.writeInt(out, ((Integer)unitLevelsActual1.getValue()));
        }

        StreamCodec.writeInt(out, 0x2a);
        StreamCodec.writeInt(out, this.obstacles.size());
        Iterator obstaclesIter1 = this.obstacles.iterator();
        while (obstaclesIter1.hasNext()) {
            ObstacleDataMessage obstaclesActual1 = (ObstacleDataMessage)obstaclesIter1.next();
            // Obstacles are serialised one at a time through their own readBody.
            obstaclesActual1.readBody(out);
        }

        StreamCodec.writeInt(out, 0x2a);
        // Final marker and field; a reader that stops before it keeps Date(0).
        StreamCodec.writeLong(out, this.lastVegetationRespawn.getTime());
    }

    /**
     * Builds a one-line summary of every field, relying on the List, Map and element toString
     * methods for the collections. Labels such as worldID and currentResearchType differ from the
     * field names, so anything matching this text must use the labels exactly as written.
     */
    @Override
    public String toString() {
        String worldIDProp = "worldID=" + this.worldId;
        String userIDProp = ", userID=" + this.userId;
        String buildingsProp = ", buildings=" + this.buildings;
        String unitsProp = ", units=" + this.units;
        String researchEndTimeProp = ", researchEndTime=" + this.researchEndTime;
        String currentResearchTypeProp = ", currentResearchType=" + this.researchType;
        String currentResearchLevelProp = ", currentResearchLevel=" + this.researchLevel;
        String unitLevelsProp = ", unitLevels=" + this.unitLevels;
        String obstaclesProp = ", obstacles=" + this.obstacles;
        String lastVegetationRespawnProp = ", lastVegetaionRespawn=" + this.lastVegetationRespawn;
        return "WorldData [" + worldIDProp + userIDProp + buildingsProp + unitsProp +
                researchEndTimeProp + currentResearchTypeProp + currentResearchLevelProp +
                unitLevelsProp + obstaclesProp + lastVegetationRespawnProp + "]";
    }
}
