/*
 * Holds a level's name key, position, three reward amounts and a world snapshot, and converts them
 * to and from two binary layouts under the message name "Level1". The stream constructor reads the
 * first byte and passes the rest either to readFields, for the tagged layout that writeBody
 * produces, or to readPrefixed, for the marker layout that readBody produces. In the tagged layout
 * every field is preceded by the byte 16. Nested objects and lists are bracketed by
 * beginLength/endLength when written and by pushMark/popReset when read. List elements are stored
 * column by column: one field for all elements, then the next field. The readers and writers
 * depend on an identical field order, so a field added or moved in one of them must be matched in
 * the others.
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
import java.util.List;
import java.util.Map;

/**
 * The data describing a level.
 */
public class LevelData extends Message {

    /**
     * These defaults mean a body that ends early, or an empty stream, still leaves every top-level
     * field non-null. writeBody and readBody unbox the Integer fields, so setting any of them to
     * null makes those writers throw NullPointerException.
     */
    public String nameKey = "";
    public Integer position = 0;
    public Integer goldReward = 0;
    public Integer ironReward = 0;
    public Integer diamondReward = 0;
    /**
     * readFields and readPrefixed each assign a fresh WorldData when they reach the world block. A
     * reference taken before parsing therefore does not see the parsed world.
     */
    public WorldData world = new WorldData();

    /**
     * Builds a message with default values for sending, using the same name "Level1" that the
     * stream constructor passes to super.
     */
    public LevelData() {
        super("Level1");
    }

    /**
     * Decodes a received body. An empty stream gives protocol version V1 with all defaults.
     * Otherwise the first byte chooses the layout, and any other first byte raises a
     * RuntimeException that includes the byte's value.
     */
    public LevelData(MarkableInputStream in) throws IOException {
        super("Level1", in);
        // When available() reports zero, the body is treated as empty and no layout byte is read.
        if (in.available() == 0) {
            setProtocolVersion(ProtocolVersion.V1);
        } else {
            // 0x2a plus three zero bytes selects the prefixed format, 0x2b the tagged one
            int version = in.read();
            // version is the int returned by read(), so it is compared against the single byte
            // values 0x2a and 0x2b.
            switch (version) {
                case 0x2a: {
                    // The && chain stops at the first non-zero byte. For bytes 0x2a, 0, 5, three
                    // bytes are consumed, readPrefixed is never called, the fields keep their
                    // defaults, and no protocol version is set here.
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setProtocolVersion(ProtocolVersion.V1);
                        // Passing true tells readPrefixed that the leading marker for nameKey has
                        // already been consumed by the byte checks above, so it must not look for
                        // it again.
                        readPrefixed(in, true);
                    }
                    break;
                }
                // The tagged layout goes straight to readFields, and this branch sets no protocol
                // version.
                case 0x2b: {
                    readFields(in);
                    break;
                }
                // For example, a first byte of 0x2c produces a message naming version '44'.
                default: {
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
                }
            }
        }
    }

    /**
     * Parses the tagged layout in the order writeBody writes it. Each field step first checks that
     * bytes remain, then asks readFieldAction(16, in) what to do. READ decodes the field. RETURN
     * leaves the whole method at once, so this field and every later one keep their current
     * values. A body that simply runs out of bytes is skipped by the available() checks and yields
     * a partly filled message. Invalid list or map counts throw IOException.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // nameKey is the only top-level field read with readString. The four fields
                    // after it are ints, matching writeBody's writeInt calls.
                    nameKey = StreamCodec.readString(in);
                    break;
                }
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    position = StreamCodec.readInt(in);
                    break;
                }
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    goldReward = StreamCodec.readInt(in);
                    break;
                }
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    ironReward = StreamCodec.readInt(in);
                    break;
                }
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    diamondReward = StreamCodec.readInt(in);
                    break;
                }
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // Opens the mark for the world object block. It is closed by the popReset at
                    // the end of this case, mirroring the beginLength/endLength that writeBody
                    // places around the world fields.
                    in.pushMark();
                    // The world is replaced rather than updated, so nothing from a previous world
                    // survives once this block is entered.
                    world = new WorldData();
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                world.worldId = StreamCodec.readLong(in);
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                world.userId = StreamCodec.readLong(in);
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                in.pushMark();
                                // Lists are stored as a count followed by one tagged column per
                                // field. All elements are created first and then filled column by
                                // column. With a count of 2, the id column holds two longs: the
                                // first goes to buildings.get(0), the second to buildings.get(1).
                                int buildingsCount = readCount(in);
                                world.buildings = new ArrayList<BuildingData>(buildingsCount);
                                // Elements are built before any column is read so that every later
                                // loop can iterate world.buildings. A count of zero leaves an
                                // empty list, and each column then reads nothing.
                                for (int i = 0; i < buildingsCount; i++) {
                                    BuildingData obj = new BuildingData();
                                    world.buildings.add(obj);
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            // Reads exactly one long per building, in list order.
                                            // If the column held fewer values, every field after
                                            // it would be read from the wrong bytes.
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.id = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            // Position is a nested object, so it gets its own mark
                                            // and its own x and y columns. Every building gets a
                                            // new Position before the columns are read, so a
                                            // RETURN inside the block leaves positions allocated
                                            // but unread, never null.
                                            in.pushMark();
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.position = new Position();
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        // All x values come before any y value. For two
                                                        // buildings the block holds x0, x1, then the tag,
                                                        // then y0, y1.
                                                        for (BuildingData buildingData : world.buildings) {
                                                            buildingData.position.x = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (BuildingData buildingData : world.buildings) {
                                                            buildingData.position.y = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // Closes the position mark, matching the endLength
                                            // that follows the y loop in writeBody.
                                            in.popReset();
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                int enumVal = StreamCodec.readInt(in);
                                                // Enum values travel as ordinals. Any int below
                                                // zero, or equal to or above
                                                // BuildingType.values().length, becomes
                                                // BuildingType.DEFAULT instead of throwing
                                                // ArrayIndexOutOfBoundsException.
                                                buildingData.type = enumVal >= 0 && enumVal < BuildingType.values().length ? BuildingType.values()[enumVal] : BuildingType.DEFAULT;
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.level = StreamCodec.readInt(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                // Date values arrive as millisecond longs and are
                                                // rebuilt with new Date(long). These four Date
                                                // columns are read in the order writeBody writes
                                                // them: trainStartTime, buildEndTime,
                                                // timerTotalTime, lastCollectionTime.
                                                buildingData.trainStartTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.buildEndTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.timerTotalTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.lastCollectionTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                // upgradeEndTime is a plain long column, not a Date,
                                                // matching writeBody's writeLong of the raw field.
                                                buildingData.upgradeEndTime = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.boostEndTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The unit queues form a nested block inside the buildings list.
                                // First comes one size per building, then type, count and level
                                // columns that cover every queued entry across all buildings.
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            in.pushMark();
                                            // unitTotal is a long, so adding many int sizes cannot
                                            // overflow before the comparison below.
                                            long unitTotal = 0;
                                            for (BuildingData buildingData : world.buildings) {
                                                int size = StreamCodec.readInt(in);
                                                unitTotal += size;
                                                // The running total of queue sizes is compared with
                                                // the bytes still available, which also shrink as
                                                // each size is read. With sizes 2 and 3 and 4 bytes
                                                // left after the second size, the total of 5 exceeds
                                                // 4 and an IOException is thrown. A negative size is
                                                // rejected as soon as it is read.
                                                if (size < 0 || unitTotal > in.available()) {
                                                    throw new IOException("Invalid element count " + size);
                                                }
                                                // Each queue is filled with empty UnitSummary
                                                // objects sized from its own count, so the entry
                                                // columns below can assign fields in place.
                                                buildingData.unitQueue = new ArrayList<UnitSummary>(size);
                                                for (int i = 0; i < size; i++) {
                                                    UnitSummary obj = new UnitSummary();
                                                    buildingData.unitQueue.add(obj);
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (BuildingData buildingData : world.buildings) {
                                                            // Entries are laid out building by building, then
                                                            // entry by entry. For queue sizes [2, 1] the column
                                                            // holds three ints: two for the first building and
                                                            // one for the second.
                                                            for (UnitSummary unitSummary : buildingData.unitQueue) {
                                                                int enumVal = StreamCodec.readInt(in);
                                                                unitSummary.type = enumVal >= 0 && enumVal < UnitType.values().length ? UnitType.values()[enumVal] : UnitType.DEFAULT;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (BuildingData buildingData : world.buildings) {
                                                            for (UnitSummary unitSummary : buildingData.unitQueue) {
                                                                unitSummary.count = StreamCodec.readInt(in);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (BuildingData buildingData : world.buildings) {
                                                            for (UnitSummary unitSummary : buildingData.unitQueue) {
                                                                unitSummary.level = StreamCodec.readInt(in);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // Ends the unit queue block. The workerCount column
                                            // that follows belongs to the building list again.
                                            in.popReset();
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (BuildingData buildingData : world.buildings) {
                                                buildingData.workerCount = StreamCodec.readInt(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Closes the buildings list mark opened before readCount, so the
                                // next field is read at the world level.
                                in.popReset();
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                in.pushMark();
                                // Uses the same column layout as buildings: a count checked by
                                // readCount, all UnitData created up front, then the unitId,
                                // position, type, level and buildingId columns.
                                int unitsCount = readCount(in);
                                world.units = new ArrayList<UnitData>(unitsCount);
                                for (int i = 0; i < unitsCount; i++) {
                                    UnitData obj = new UnitData();
                                    world.units.add(obj);
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (UnitData unitData : world.units) {
                                                unitData.unitId = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            // Unit positions use the same nested x-then-y block as
                                            // building positions, each inside its own mark.
                                            in.pushMark();
                                            for (UnitData unitData : world.units) {
                                                unitData.position = new Position();
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (UnitData unitData : world.units) {
                                                            unitData.position.x = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (UnitData unitData : world.units) {
                                                            unitData.position.y = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            in.popReset();
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (UnitData unitData : world.units) {
                                                int enumVal = StreamCodec.readInt(in);
                                                // An out-of-range unit type ordinal falls back to
                                                // UnitType.DEFAULT.
                                                unitData.type = enumVal >= 0 && enumVal < UnitType.values().length ? UnitType.values()[enumVal] : UnitType.DEFAULT;
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (UnitData unitData : world.units) {
                                                unitData.level = StreamCodec.readInt(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (UnitData unitData : world.units) {
                                                unitData.buildingId = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Closes the units list mark, matching the endLength after the
                                // buildingId loop in writeBody.
                                in.popReset();
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                // researchEndTime is a single Date for the whole world, not a
                                // column.
                                world.researchEndTime = new Date(StreamCodec.readLong(in));
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                int enumVal = StreamCodec.readInt(in);
                                // researchType is decoded with UnitType, using the same DEFAULT
                                // fallback as the unit columns.
                                world.researchType = enumVal >= 0 && enumVal < UnitType.values().length ? UnitType.values()[enumVal] : UnitType.DEFAULT;
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                world.researchLevel = StreamCodec.readInt(in);
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                // The map has no mark because writeBody writes it without
                                // beginLength. It is encoded as a count, then that many key
                                // ordinals, then that many int values, and keys and values are
                                // paired by index. For example, count 2 with key ordinals 0 and 1
                                // and values 5 and 6 gives {values()[0]=5, values()[1]=6}.
                                int arrayLengths = 0;
                                List<Integer> arrayLengths0 = new ArrayList<Integer>();
                                // The map is replaced, not merged, whenever this field is read.
                                world.unitLevels = new HashMap<UnitType, Integer>(0);
                                int length = readCount(in);
                                arrayLengths0.add(length);
                                List<List<UnitType>> valArrays0 = new ArrayList<List<UnitType>>();
                                valArrays0.add(new ArrayList<UnitType>());
                                int size0 = arrayLengths0.get(arrayLengths);
                                // Every key ordinal is read before any value, and an out-of-range
                                // ordinal becomes UnitType.DEFAULT.
                                for (int i = 0; i < size0; i++) {
                                    int enumVal = StreamCodec.readInt(in);
                                    UnitType readValue = enumVal >= 0 && enumVal < UnitType.values().length ? UnitType.values()[enumVal] : UnitType.DEFAULT;
                                    valArrays0.get(arrayLengths).add(readValue);
                                }
                                List<List<Integer>> valArrays1 = new ArrayList<List<Integer>>();
                                valArrays1.add(new ArrayList<Integer>());
                                int size1 = arrayLengths0.get(0);
                                // The value column reuses the key count, so exactly one int
                                // follows for each key already read.
                                for (int i = 0; i < size1; i++) {
                                    int readValue = StreamCodec.readInt(in);
                                    valArrays1.get(0).add(readValue);
                                }
                                List<UnitType> keys = valArrays0.get(0);
                                List<Integer> values = valArrays1.get(0);
                                int size = arrayLengths0.get(0);
                                // HashMap.put overwrites an existing key. When two keys decode to
                                // the same constant, such as two out-of-range ordinals that both
                                // become DEFAULT, the later value is kept and the map ends up
                                // smaller than the count.
                                for (int i = 0; i < size; i++) {
                                    UnitType key = keys.get(i);
                                    Integer value = values.get(i);
                                    world.unitLevels.put(key, value);
                                }
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                in.pushMark();
                                // Obstacles follow the same column layout as buildings and units:
                                // count, id column, position block, then the type and timer
                                // columns.
                                int obstaclesCount = readCount(in);
                                world.obstacles = new ArrayList<ObstacleDataMessage>(obstaclesCount);
                                for (int i = 0; i < obstaclesCount; i++) {
                                    ObstacleDataMessage obj = new ObstacleDataMessage();
                                    world.obstacles.add(obj);
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                obstacleDataMessage.obstacleId = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            in.pushMark();
                                            for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                obstacleDataMessage.position = new Position();
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                            obstacleDataMessage.position.x = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (readFieldAction(16, in)) {
                                                    case RETURN: {
                                                        return;
                                                    }
                                                    case READ: {
                                                        for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                            obstacleDataMessage.position.y = StreamCodec.readFloat(in);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            in.popReset();
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                int enumVal = StreamCodec.readInt(in);
                                                // Out-of-range obstacle type ordinals fall back to
                                                // ObstacleType.BUSH rather than to a DEFAULT
                                                // constant.
                                                obstacleDataMessage.type = enumVal >= 0 && enumVal < ObstacleType.values().length ? ObstacleType.values()[enumVal] : ObstacleType.BUSH;
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                obstacleDataMessage.clearEndTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (readFieldAction(16, in)) {
                                        case RETURN: {
                                            return;
                                        }
                                        case READ: {
                                            for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                                                // timerTotalTime for obstacles is a raw long, while
                                                // clearEndTime just before it is a Date.
                                                obstacleDataMessage.timerTotalTime = StreamCodec.readLong(in);
                                            }
                                            break;
                                        }
                                    }
                                }
                                in.popReset();
                                break;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (readFieldAction(16, in)) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                // lastVegetationRespawn is the last world field, written last by
                                // writeBody.
                                world.lastVegetationRespawn = new Date(StreamCodec.readLong(in));
                                break;
                            }
                        }
                    }
                    // Closes the world mark. At this point every field that writeBody emits has
                    // been consumed.
                    in.popReset();
                    break;
                }
            }
        }
    }

    /**
     * Reads a list or map count and rejects any value below zero or above the bytes still
     * available with IOException. For example, a count of 10 with 6 bytes left fails. This keeps
     * the ArrayList capacity passed by callers within the size of the input.
     */
    private static int readCount(MarkableInputStream in) throws IOException {
        int count = StreamCodec.readInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Parses the layout that readBody writes: an int 0x2a marker before each field, with fields in
     * the same order as the tagged layout. A field is read only if bytes remain and its marker
     * matches. Because the checks are nested, the first missing or different marker stops parsing
     * and leaves that field and all later ones unchanged.
     */
    protected void readPrefixed(MarkableInputStream in, boolean alreadyStripped) throws IOException {
        // When alreadyStripped is true, the first marker check is skipped entirely. When it is
        // false, an int is consumed and compared. A caller must therefore pass true only after it
        // has already read that marker.
        if (alreadyStripped || in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
            nameKey = StreamCodec.readString(in);
            // A marker that does not match is still consumed, because readInt runs before the
            // comparison.
            if (in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
                position = StreamCodec.readInt(in);
                if (in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
                    goldReward = StreamCodec.readInt(in);
                    if (in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
                        ironReward = StreamCodec.readInt(in);
                        if (in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
                            diamondReward = StreamCodec.readInt(in);
                            if (in.available() != 0 && StreamCodec.readInt(in) == 0x2a) {
                                world = new WorldData();
                                // The world fields are decoded by WorldData.readLegacyFields into
                                // a fresh WorldData, so a world from an earlier parse is not
                                // reused.
                                world.readLegacyFields(in, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the tagged layout that readFields parses. Every field begins with the byte 16, and
     * each nested object or list is bracketed by beginLength and endLength, with list counts
     * written inside the bracket before the first column. Every reference read here must be
     * non-null: a null list, Date, enum, Position, map value or Integer throws
     * NullPointerException. That includes each building's position and unitQueue.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        // field String nameKey
        out.write(16);
        // nameKey is the only field written with writeString, matching readFields' readString.
        StreamCodec.writeString(out, nameKey);
        // field Int position
        out.write(16);
        StreamCodec.writeInt(out, position);
        // field Int goldReward
        out.write(16);
        StreamCodec.writeInt(out, goldReward);
        // field Int ironReward
        out.write(16);
        StreamCodec.writeInt(out, ironReward);
        // field Int diamondReward
        out.write(16);
        StreamCodec.writeInt(out, diamondReward);
        // field Object world
        out.write(16); out.beginLength();
            // field Long worldId
            out.write(16);
            // worldId and userId are single longs written directly after their tags, with no
            // bracket.
            StreamCodec.writeLong(out, world.worldId);
            // field Long userId
            out.write(16);
            StreamCodec.writeLong(out, world.userId);
            // field List buildings
            out.write(16); out.beginLength();
                // count of buildings
                StreamCodec.writeInt(out, world.buildings.size());
                // field Long id
                out.write(16);
                // Writes one id per building in list order. readFields creates the buildings from
                // the count and then reads this column into them in the same order.
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeLong(out, buildingData.id);
                }
                // field Object position
                out.write(16); out.beginLength();
                    // field Float x
                    out.write(16);
                    // The x and y values of every building are written as two columns inside one
                    // bracket, which readFields reads between pushMark and popReset.
                    for (BuildingData buildingData : world.buildings) {
                        StreamCodec.writeFloat(out, buildingData.position.x);
                    }
                    // field Float y
                    out.write(16);
                    for (BuildingData buildingData : world.buildings) {
                        StreamCodec.writeFloat(out, buildingData.position.y);
                    }
                // Closes the building position bracket. The next tag starts the type column at the
                // building list level.
                out.endLength();
                // field Enum type
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    // Writes the ordinal, so reordering BuildingType's constants changes what the
                    // reader decodes. An ordinal outside the reader's range decodes to DEFAULT.
                    StreamCodec.writeInt(out, buildingData.type.ordinal());
                }
                // field Int level
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeInt(out, buildingData.level);
                }
                // field Date constructionStartTime
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    // getTime gives milliseconds, which readFields turns back into a Date with new
                    // Date(long).
                    StreamCodec.writeLong(out, buildingData.trainStartTime.getTime());
                }
                // field Date constructionEndTime
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeLong(out, buildingData.buildEndTime.getTime());
                }
                // field Date upgradeStartTime
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeLong(out, buildingData.timerTotalTime.getTime());
                }
                // field Date upgradeEndTime
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeLong(out, buildingData.lastCollectionTime.getTime());
                }
                // field Long hitPoints
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    // upgradeEndTime is written as a raw long, with no getTime call.
                    StreamCodec.writeLong(out, buildingData.upgradeEndTime);
                }
                // field Date lastCollectTime
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeLong(out, buildingData.boostEndTime.getTime());
                }
                // field List units
                out.write(16); out.beginLength();
                    // unit count of each building
                    for (BuildingData buildingData : world.buildings) {
                        // One size is written per building, all of them before any queue entry, so
                        // readFields can allocate every queue before reading the entry columns.
                        StreamCodec.writeInt(out, buildingData.unitQueue.size());
                    }
                    // field Enum type
                    out.write(16);
                    for (BuildingData buildingData : world.buildings) {
                        // Entries are written building by building and then in queue order, the
                        // same double loop readFields uses to fill them.
                        for (UnitSummary unitSummary : buildingData.unitQueue) {
                            StreamCodec.writeInt(out, unitSummary.type.ordinal());
                        }
                    }
                    // field Int count
                    out.write(16);
                    for (BuildingData buildingData : world.buildings) {
                        for (UnitSummary unitSummary : buildingData.unitQueue) {
                            StreamCodec.writeInt(out, unitSummary.count);
                        }
                    }
                    // field Int level
                    out.write(16);
                    for (BuildingData buildingData : world.buildings) {
                        for (UnitSummary unitSummary : buildingData.unitQueue) {
                            StreamCodec.writeInt(out, unitSummary.level);
                        }
                    }
                // Closes the unit queue bracket. The workerCount column after it belongs to the
                // building list.
                out.endLength();
                // field Int ammo
                out.write(16);
                for (BuildingData buildingData : world.buildings) {
                    StreamCodec.writeInt(out, buildingData.workerCount);
                }
            // Closes the buildings list bracket.
            out.endLength();
            // field List units
            out.write(16); out.beginLength();
                // count of units
                StreamCodec.writeInt(out, world.units.size());
                // field Long unitId
                out.write(16);
                // The units list repeats the building pattern: count first, then one column per
                // field.
                for (UnitData unitData : world.units) {
                    StreamCodec.writeLong(out, unitData.unitId);
                }
                // field Object position
                out.write(16); out.beginLength();
                    // field Float x
                    out.write(16);
                    for (UnitData unitData : world.units) {
                        StreamCodec.writeFloat(out, unitData.position.x);
                    }
                    // field Float y
                    out.write(16);
                    for (UnitData unitData : world.units) {
                        StreamCodec.writeFloat(out, unitData.position.y);
                    }
                // Closes the unit position bracket.
                out.endLength();
                // field Enum type
                out.write(16);
                for (UnitData unitData : world.units) {
                    StreamCodec.writeInt(out, unitData.type.ordinal());
                }
                // field Int level
                out.write(16);
                for (UnitData unitData : world.units) {
                    StreamCodec.writeInt(out, unitData.level);
                }
                // field Long buildingId
                out.write(16);
                for (UnitData unitData : world.units) {
                    StreamCodec.writeLong(out, unitData.buildingId);
                }
            // Closes the units list bracket.
            out.endLength();
            // field Date researchEndTime
            out.write(16);
            // researchEndTime must be non-null, or getTime throws NullPointerException.
            StreamCodec.writeLong(out, world.researchEndTime.getTime());
            // field Enum researchType
            out.write(16);
            // researchType is written as a UnitType ordinal and read back with UnitType's DEFAULT
            // fallback.
            StreamCodec.writeInt(out, world.researchType.ordinal());
            // field Int researchLevel
            out.write(16);
            StreamCodec.writeInt(out, world.researchLevel);
            // field Map unitLevels
            out.write(16);

            {
                // Only the entry count precedes the key column here, and there is no beginLength,
                // which matches the markless map read in readFields.
                StreamCodec.writeInt(out, world.unitLevels.size());

                // keySet0 records the keys in the order they are written. Walking it for the
                // values guarantees that the i-th value belongs to the i-th key the reader sees.
                List<UnitType> keySet0 = new ArrayList<UnitType>();

                Map<UnitType, Integer> valMap0 = world.unitLevels;
                // Keys are written in the HashMap's iteration order, which is not sorted. The
                // reader pairs keys and values by index, so it does not depend on that order.
                for (UnitType key0 : valMap0.keySet()) {
                    StreamCodec.writeInt(out, key0.ordinal());
                    keySet0.add(key0);
                }
                List<UnitType> valQueue0 = keySet0;
                for (UnitType current : valQueue0) {
                    Integer val = valMap0.get(current);
                    // A null value in the map throws NullPointerException when it is unboxed for
                    // writeInt.
                    StreamCodec.writeInt(out, val);
                }

            }

            // field List obstacles
            out.write(16); out.beginLength();
                // count of obstacles
                StreamCodec.writeInt(out, world.obstacles.size());
                // field Long obstacleId
                out.write(16);
                // Obstacles use the same count-then-columns layout, with their own position
                // bracket.
                for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                    StreamCodec.writeLong(out, obstacleDataMessage.obstacleId);
                }
                // field Object position
                out.write(16); out.beginLength();
                    // field Float x
                    out.write(16);
                    for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                        StreamCodec.writeFloat(out, obstacleDataMessage.position.x);
                    }
                    // field Float y
                    out.write(16);
                    for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                        StreamCodec.writeFloat(out, obstacleDataMessage.position.y);
                    }
                out.endLength();
                // field Enum type
                out.write(16);
                for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                    // Obstacle type ordinals that the reader cannot map become ObstacleType.BUSH.
                    StreamCodec.writeInt(out, obstacleDataMessage.type.ordinal());
                }
                // field Date clearEndTime
                out.write(16);
                for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                    StreamCodec.writeLong(out, obstacleDataMessage.clearEndTime.getTime());
                }
                // field Long timerTotalTime
                out.write(16);
                for (ObstacleDataMessage obstacleDataMessage : world.obstacles) {
                    // timerTotalTime is written as a raw long, matching the long read in
                    // readFields.
                    StreamCodec.writeLong(out, obstacleDataMessage.timerTotalTime);
                }
            out.endLength();
            // field Date lastVegetationRespawn
            out.write(16);
            StreamCodec.writeLong(out, world.lastVegetationRespawn.getTime());
        // Closes the bracket opened for the world object.
        out.endLength();
    }

    /**
     * Writes the marker layout that readPrefixed parses: an int 0x2a before each field, with no
     * byte-16 tags and no length brackets.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        // Markers are written with writeInt so that readPrefixed's readInt(in) == 0x2a test reads
        // them back as single ints.
        StreamCodec.writeInt(out, 0x2a);
        // field String nameKey
        StreamCodec.writeString(out, nameKey);
        StreamCodec.writeInt(out, 0x2a);
        // field Int position
        StreamCodec.writeInt(out, position);
        StreamCodec.writeInt(out, 0x2a);
        // field Int goldReward
        StreamCodec.writeInt(out, goldReward);
        StreamCodec.writeInt(out, 0x2a);
        // field Int ironReward
        StreamCodec.writeInt(out, ironReward);
        StreamCodec.writeInt(out, 0x2a);
        // field Int diamondReward
        StreamCodec.writeInt(out, diamondReward);
        StreamCodec.writeInt(out, 0x2a);
        // The world's fields come from WorldData.readBody after the last marker, so their encoding
        // is whatever that method writes.
        world.readBody(out);
    }

    /**
     * Builds the text by appending each field with its name. The world is appended through its own
     * toString, or as "null" if it is null. A default instance starts with "Level [nameKey=,
     * position=0, goldReward=0".
     */
    @Override
	public String toString() {
        String s = "";
        s += "nameKey="+nameKey;
        s += ", position="+position;
        s += ", goldReward="+goldReward;
        s += ", ironReward="+ironReward;
        s += ", diamondReward="+diamondReward;
        s += ", world="+world;
        return "Level ["+s+"]";
    }

}
