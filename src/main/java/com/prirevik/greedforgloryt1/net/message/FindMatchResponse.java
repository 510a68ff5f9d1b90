/*
 * Converts a find-match reply to and from bytes in two layouts; the reply has a user section, a
 * world section, a user id and a start time. The stream constructor reads one leading byte to
 * choose the layout. 43 leads to readFields, which walks tagged fields in a fixed order and nests
 * blocks for the two sections and their lists. 42 followed by three zero bytes leads to
 * readFieldsWithFlag, which expects an int 42 before each section. writeBody writes the tagged
 * layout that readFields consumes, and readBody writes the 42 markers that readFieldsWithFlag
 * checks, with lists stored column by column: a count, then one field for every element, then the
 * next field.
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

public class FindMatchResponse extends Message
{
    /**
     * Both constructors set each of these four fields to a default before reading anything. A
     * field that the input omits, skips or never reaches therefore keeps that default instead of
     * staying null.
     */
    public UserData userData;
    public WorldData worldData;
    public Long userID;
    public Date startTime;
    
    /**
     * Sets the same defaults as the stream constructor: zero and the epoch. writeBody unboxes
     * every number, Date, enum and list in userData and worldData without a null check, so each
     * must be set before writing or a NullPointerException is thrown.
     */
    public FindMatchResponse()
    {
        super("FindMatchResponse1");
        this.userData = new UserData();
        this.worldData = new WorldData();
        this.userID = Long.valueOf(0L);
        this.startTime = new Date(0L);
    }
    
    /**
     * The defaults are assigned before any byte is read. Every exit except the thrown exception
     * therefore leaves all four top-level fields non-null.
     */
    public FindMatchResponse(MarkableInputStream in) throws IOException
    {
        super("FindMatchResponse1", in);
        this.userData = new UserData();
        this.worldData = new WorldData();
        this.userID = Long.valueOf(0L);
        this.startTime = new Date(0L);
        // An empty remainder is treated as version 1, with every field left at its default.
        if (in.available() == 0)
        {
            setProtocolVersion(ProtocolVersion.V1);
            return;
        }
        // A single leading byte selects the layout. Any value other than 42 or 43 is rejected with
        // an unchecked RuntimeException rather than an IOException.
        int protocolByte = in.read();
        switch (protocolByte)
        {
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged layout
            case 42:
                // The && chain stops at the first non-zero byte, so one to three bytes are
                // consumed. If any of them is non-zero, nothing further is read, no protocol
                // version is set here, and all fields keep their defaults.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0)
                {
                    setProtocolVersion(ProtocolVersion.V1);
                    // The four header bytes are already consumed, so true makes readFieldsWithFlag
                    // skip its own check for the first 42 marker and start at the user section.
                    readFieldsWithFlag(in, true);
                }
                break;
            case 43:
                // Tagged layout; no protocol version is set on this path.
                readFields(in);
                break;
            default:
                throw new RuntimeException("Incompatable grunt version '" + protocolByte + "'");
        }
    }
    
    /**
     * Reads userData, worldData, userID and startTime in that order, each guarded by available()
     * and introduced by readFieldAction with tag 16. READ decodes the value, RETURN leaves the
     * whole method at once, and any other action reads nothing for that field and moves on to the
     * next. Every tag is 16, so a field is known only by its position. Adding or reordering one
     * here needs the same change in writeBody.
     */
    protected void readFields(MarkableInputStream in) throws IOException
    {
        if (in.available() != 0)
        {
            switch (readFieldAction(16, in))
            {
                case READ:
                    // The user section is a nested block. This pushMark pairs with the popReset
                    // after the eighth user field, just as writeBody wraps the same block in
                    // beginLength and endLength.
                    in.pushMark();
                    // The constructor's default is replaced only after the section's tag says
                    // READ. User fields that are then skipped or not reached keep whatever a new
                    // UserData holds.
                    this.userData = new UserData();
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.diamonds = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            // RETURN inside a nested block exits readFields entirely, without
                            // reaching popReset. Every later field then keeps its default.
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.gold = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.iron = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.level = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.experience = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                // Times travel as epoch milliseconds in one long. For example,
                                // 1500 becomes a Date 1.5 seconds after the epoch, and writeBody
                                // sends getTime() back.
                                this.userData.shieldEndTime = new Date(StreamCodec.readLong(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.glory = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.userData.userName = StreamCodec.readString(in);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the user block opened by the pushMark above.
                    in.popReset();
                    break;
                case RETURN:
                    return;
            }
        }
        // The world section is read only after the user section has finished or been skipped; a
        // RETURN inside the user section never gets here.
        if (in.available() != 0)
        {
            switch (readFieldAction(16, in))
            {
                case READ:
                    in.pushMark();
                    this.worldData = new WorldData();
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.worldData.worldId = Long.valueOf(StreamCodec.readLong(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.worldData.userId = Long.valueOf(StreamCodec.readLong(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                in.pushMark();
                                // Lists are columnar. After pushMark comes the element count, then
                                // one tagged column per field, holding that field for every
                                // element in list order. For two buildings, the id column is two
                                // longs, the x column two floats, and so on.
                                int buildings_size = readCollectionSize(in);
                                this.worldData.buildings = new ArrayList(buildings_size);
                                // All elements are created up front so that each later column loop
                                // fills the same objects. A column that is skipped or not reached
                                // leaves that field at the new BuildingData's value in every
                                // element.
                                for(int i = 0; i < buildings_size; i++)
                                {
                                    BuildingData tmp = new BuildingData();
                                    this.worldData.buildings.add(tmp);
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            // Each column loop reads exactly one value per
                                            // element, so the number of values consumed here
                                            // equals the count read above.
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.id = Long.valueOf(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            // Positions form a block nested inside the buildings
                                            // block, with their own pushMark and popReset. Every
                                            // element gets a fresh Position before the x and y
                                            // columns, so skipping x or y still leaves a Position
                                            // object in place.
                                            in.pushMark();
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.position = new Position();
                                            }
                                            if (in.available() != 0)
                                            {
                                                switch (readFieldAction(16, in))
                                                {
                                                    case READ:
                                                        for (BuildingData v : this.worldData.buildings)
                                                        {
                                                            v.position.x = Float.valueOf(StreamCodec.readFloat(in));
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            if (in.available() != 0)
                                            {
                                                switch (readFieldAction(16, in))
                                                {
                                                    case READ:
                                                        for (BuildingData v : this.worldData.buildings)
                                                        {
                                                            v.position.y = Float.valueOf(StreamCodec.readFloat(in));
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            in.popReset();
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                int ordinal = StreamCodec.readInt(in);
                                                // Enums travel as ordinals. An in-range ordinal maps
                                                // to that constant, so 2 gives the third declared
                                                // BuildingType. A negative or too-large value falls
                                                // back to DEFAULT instead of throwing. Reordering
                                                // the enum's constants changes what stored ordinals
                                                // mean.
                                                v.type = (ordinal >= 0 && ordinal < BuildingType.values().length) ? BuildingType.values()[ordinal] : BuildingType.DEFAULT;
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.level = Integer.valueOf(StreamCodec.readInt(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.trainStartTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.buildEndTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.timerTotalTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.lastCollectionTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                // upgradeEndTime stays a raw long, unlike the
                                                // neighbouring Date columns; writeBody writes it
                                                // with longValue() rather than getTime().
                                                v.upgradeEndTime = Long.valueOf(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.boostEndTime = new Date(StreamCodec.readLong(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            // The unit queue is a list inside each building,
                                            // stored as its own block. It holds first one count
                                            // per building, in building order, and then each
                                            // column runs across all queues end to end.
                                            in.pushMark();
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                // Each building's count is checked against the bytes
                                                // still available at the moment it is read.
                                                int units_size = readCollectionSize(in);
                                                v.unitQueue = new ArrayList<>(units_size);
                                                for(int i = 0; i < units_size; i++)
                                                {
                                                    UnitSummary tmp = new UnitSummary();
                                                    v.unitQueue.add(tmp);
                                                }
                                            }
                                            if (in.available() != 0)
                                            {
                                                switch (readFieldAction(16, in))
                                                {
                                                    case READ:
                                                        // Flattened order example: if building A queues two
                                                        // entries and building B one, this column holds
                                                        // three ints in the order A0, A1, B0. The count and
                                                        // level columns follow the same order.
                                                        for (BuildingData v : this.worldData.buildings)
                                                        {
                                                            for (UnitSummary v_sub : v.unitQueue)
                                                            {
                                                                int ordinal = StreamCodec.readInt(in);
                                                                v_sub.type = (ordinal >= 0 && ordinal < UnitType.values().length) ? UnitType.values()[ordinal] : UnitType.DEFAULT;
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            if (in.available() != 0)
                                            {
                                                switch (readFieldAction(16, in))
                                                {
                                                    case READ:
                                                        for (BuildingData v : this.worldData.buildings)
                                                        {
                                                            for (UnitSummary v_sub : v.unitQueue)
                                                            {
                                                                v_sub.count = Integer.valueOf(StreamCodec.readInt(in));
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            if (in.available() != 0)
                                            {
                                                switch (readFieldAction(16, in))
                                                {
                                                    case READ:
                                                        for (BuildingData v : this.worldData.buildings)
                                                        {
                                                            for (UnitSummary v_sub : v.unitQueue)
                                                            {
                                                                v_sub.level = Integer.valueOf(StreamCodec.readInt(in));
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            in.popReset();
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (in.available() != 0)
                                {
                                    switch (readFieldAction(16, in))
                                    {
                                        case READ:
                                            for (BuildingData v : this.worldData.buildings)
                                            {
                                                v.workerCount = Integer.valueOf(StreamCodec.readInt(in));
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes the buildings block opened after its tag.
                                in.popReset();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                in.pushMark();
                                // Units follow the same columnar scheme as buildings: a count,
                                // then the unitId column, a nested position block, and the type,
                                // level and buildingId columns.
                                int units_size = readCollectionSize(in);
                                this.worldData.units = new ArrayList(units_size);
                                for(int i = 0; i < units_size; i++)
                                {
                                    UnitData tmp = new UnitData();
                                    this.worldData.units.add(tmp);
                                }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (UnitData v : this.worldData.units)
                                        {
                                            v.unitId = Long.valueOf(StreamCodec.readLong(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        in.pushMark();
                                        for (UnitData v : this.worldData.units)
                                        {
                                            v.position = new Position();
                                        }
                                        if (in.available() != 0)
                                        {
                                            switch (readFieldAction(16, in))
                                            {
                                                case READ:
                                                    for (UnitData v : this.worldData.units)
                                                    {
                                                        v.position.x = Float.valueOf(StreamCodec.readFloat(in));
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                        if (in.available() != 0)
                                        {
                                            switch (readFieldAction(16, in))
                                            {
                                                case READ:
                                                    for (UnitData v : this.worldData.units)
                                                    {
                                                        v.position.y = Float.valueOf(StreamCodec.readFloat(in));
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                        in.popReset();
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (UnitData v : this.worldData.units)
                                        {
                                            int ordinal = StreamCodec.readInt(in);
                                            v.type = (ordinal >= 0 && ordinal < UnitType.values().length) ? UnitType.values()[ordinal] : UnitType.DEFAULT;
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (UnitData v : this.worldData.units)
                                        {
                                            v.level = Integer.valueOf(StreamCodec.readInt(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (UnitData v : this.worldData.units)
                                        {
                                            v.buildingId = Long.valueOf(StreamCodec.readLong(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            in.popReset();
                            break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.worldData.researchEndTime = new Date(StreamCodec.readLong(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                int ordinal = StreamCodec.readInt(in);
                                // researchType uses the same UnitType ordinal mapping, falling
                                // back to DEFAULT on an out-of-range value.
                                this.worldData.researchType = (ordinal >= 0 && ordinal < UnitType.values().length) ? UnitType.values()[ordinal] : UnitType.DEFAULT;
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.worldData.researchLevel = Integer.valueOf(StreamCodec.readInt(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                // The map is read as one count, then all keys, then all values,
                                // and the two are paired by index. The one-element lists only
                                // carry that count and the two column lists. No pushMark is used,
                                // because writeBody writes this field without a length block.
                                List unitLevels_size_list = new ArrayList();
                                this.worldData.unitLevels = new HashMap<>(0);
                                unitLevels_size_list.add(Integer.valueOf(readCollectionSize(in)));
                                List unitLevels_key_list = new ArrayList();
                                unitLevels_key_list.add(new ArrayList());
                                for(int i = 0; i < ((Integer)unitLevels_size_list.get(0)); i++)
                                {
                                    int ordinal = StreamCodec.readInt(in);
                                    UnitType tmp = (ordinal >= 0 && ordinal < UnitType.values().length) ? UnitType.values()[ordinal] : UnitType.DEFAULT;
                                    ((List)unitLevels_key_list.get(0)).add(tmp);
                                }
                                List unitLevels_value_list = new ArrayList();
                                unitLevels_value_list.add(new ArrayList());
                                // Values are read only after every key, so the value column must
                                // follow the key column directly, with the same count.
                                for(int i = 0; i < ((Integer)unitLevels_size_list.get(0)); i++)
                                {
                                    Integer tmp = Integer.valueOf(StreamCodec.readInt(in));
                                    ((List)unitLevels_value_list.get(0)).add(tmp);
                                }
                                List keyList = ((List)unitLevels_key_list.get(0));
                                List valueList = ((List)unitLevels_value_list.get(0));
                                // Key i gets value i. Duplicate keys overwrite earlier entries,
                                // and so do several out-of-range ordinals that all become DEFAULT,
                                // so the map can end up smaller than the count. For example, keys
                                // DEFAULT, DEFAULT with values 1, 2 leave DEFAULT mapped to 2.
                                for(int i = 0; i < ((Integer)unitLevels_size_list.get(0)).intValue(); i++)
                                {
                                    this.worldData.unitLevels.put((UnitType)keyList.get(i),(Integer)valueList.get(i));
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                in.pushMark();
                                // Obstacles use the same columnar layout: a count, then
                                // obstacleId, a nested position block, type, clearEndTime and
                                // timerTotalTime.
                                int obstacles_size = readCollectionSize(in);
                                this.worldData.obstacles = new ArrayList(obstacles_size);
                                for(int i = 0; i < obstacles_size; i++)
                                {
                                    ObstacleDataMessage tmp = new ObstacleDataMessage();
                                    this.worldData.obstacles.add(tmp);
                                }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (ObstacleDataMessage v : this.worldData.obstacles)
                                        {
                                            v.obstacleId = Long.valueOf(StreamCodec.readLong(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        in.pushMark();
                                        for (ObstacleDataMessage v : this.worldData.obstacles)
                                        {
                                            v.position = new Position();
                                        }
                                        if (in.available() != 0)
                                        {
                                            switch (readFieldAction(16, in))
                                            {
                                                case READ:
                                                    for (ObstacleDataMessage v : this.worldData.obstacles)
                                                    {
                                                        v.position.x = Float.valueOf(StreamCodec.readFloat(in));
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                        if (in.available() != 0)
                                        {
                                            switch (readFieldAction(16, in))
                                            {
                                                case READ:
                                                    for (ObstacleDataMessage v : this.worldData.obstacles)
                                                    {
                                                        v.position.y = Float.valueOf(StreamCodec.readFloat(in));
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                        in.popReset();
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (ObstacleDataMessage v : this.worldData.obstacles)
                                        {
                                            int ordinal = StreamCodec.readInt(in);
                                            // Out-of-range obstacle ordinals fall back to BUSH,
                                            // not to a DEFAULT constant.
                                            v.type = (ordinal >= 0 && ordinal < ObstacleType.values().length) ? ObstacleType.values()[ordinal] : ObstacleType.BUSH;
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (ObstacleDataMessage v : this.worldData.obstacles)
                                        {
                                            v.clearEndTime = new Date(StreamCodec.readLong(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            if (in.available() != 0)
                            {
                                switch (readFieldAction(16, in))
                                {
                                    case READ:
                                        for (ObstacleDataMessage v : this.worldData.obstacles)
                                        {
                                            // Read as a raw Long, while the building column of the
                                            // same name becomes a Date. Both consume one readLong,
                                            // so the byte count matches.
                                            v.timerTotalTime = Long.valueOf(StreamCodec.readLong(in));
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                }
                            }
                            in.popReset();
                            break;
                            case RETURN:
                                return;
                        }
                    }
                    if (in.available() != 0)
                    {
                        switch (readFieldAction(16, in))
                        {
                            case READ:
                                this.worldData.lastVegetationRespawn = new Date(StreamCodec.readLong(in));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the world block; userID and startTime follow at top level, outside
                    // any nested block.
                    in.popReset();
                    break;
                case RETURN:
                    return;
            }
        }
        // userID is a plain tagged long at top level, with no block around it.
        if (in.available() != 0)
        {
            switch (readFieldAction(16, in))
            {
                case READ:
                    this.userID = Long.valueOf(StreamCodec.readLong(in));
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0)
        {
            switch (readFieldAction(16, in))
            {
                // startTime is the last field, so RETURN needs no case of its own: any action
                // other than READ leaves the default, and the method ends either way.
                default:
                    break;
                case READ:
                    this.startTime = new Date(StreamCodec.readLong(in));
                    break;
            }
        }
    }
    
    /**
     * Each section is guarded by an int marker that must equal 42. The first marker that is
     * missing, different or past the end stops reading and leaves that section and all later ones
     * at their defaults. Because the checks are nested, sections can only be read in this order.
     */
    protected void readFieldsWithFlag(MarkableInputStream in, boolean invert) throws IOException
    {
        // When invert is true the && part is never evaluated, so no bytes are consumed before the
        // user section. When it is false, one int is read whatever its value and must equal 42.
        if (invert || (in.available() != 0 && StreamCodec.readInt(in) == 42))
        {
            this.userData = new UserData();
            this.userData.readFieldsWithHeader(in, false);
            // A non-42 int here is still consumed. The method then returns with worldData, userID
            // and startTime at their defaults.
            if (in.available() != 0 && StreamCodec.readInt(in) == 42)
            {
                this.worldData = new WorldData();
                this.worldData.readLegacyFields(in, false);
                if (in.available() != 0 && StreamCodec.readInt(in) == 42)
                {
                    this.userID = Long.valueOf(StreamCodec.readLong(in));
                    if (in.available() != 0 && StreamCodec.readInt(in) == 42)
                    {
                        this.startTime = new Date(StreamCodec.readLong(in));
                    }
                }
            }
        }
    }
    
    /**
     * Rejects a count that is negative or larger than the bytes still available, before the caller
     * allocates anything. For example, a count of 5 with 3 bytes left throws IOException. A count
     * of 0 is allowed and yields an empty list whose column loops read no values.
     */
    private static int readCollectionSize(MarkableInputStream in) throws IOException
    {
        int size = StreamCodec.readInt(in);
        if (size < 0 || size > in.available())
        {
            throw new IOException("Invalid collection size " + size);
        }
        return size;
    }
    
    /**
     * Writes the tagged layout read by readFields: each field is the byte 16 followed by its
     * value, and each nested section or list is wrapped in beginLength and endLength. These calls
     * must stay balanced and keep the nesting that readFields expects from pushMark and popReset.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException
    {
        out.write(16);
        out.beginLength();
        out.write(16);
        StreamCodec.writeInt(out, this.userData.diamonds.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.userData.gold.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.userData.iron.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.userData.level.intValue());
        out.write(16);
        StreamCodec.writeInt(out, this.userData.experience.intValue());
        out.write(16);
        StreamCodec.writeLong(out, this.userData.shieldEndTime.getTime());
        out.write(16);
        StreamCodec.writeInt(out, this.userData.glory.intValue());
        out.write(16);
        StreamCodec.writeString(out, this.userData.userName);
        out.endLength();
        out.write(16);
        out.beginLength();
        out.write(16);
        StreamCodec.writeLong(out, this.worldData.worldId.longValue());
        out.write(16);
        StreamCodec.writeLong(out, this.worldData.userId.longValue());
        out.write(16);
        // A list's block holds its count first, then one tagged column per field, each looping
        // over every element in list order. That is the order in which the reader assigns values
        // back to its pre-created elements.
        out.beginLength();
        StreamCodec.writeInt(out, this.worldData.buildings.size());
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.id.longValue());
        }
        out.write(16);
        out.beginLength();
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeFloat(out,v.position.x.floatValue());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeFloat(out,v.position.y.floatValue());
        }
        out.endLength();
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeInt(out,v.type.ordinal());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeInt(out,v.level.intValue());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.trainStartTime.getTime());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.buildEndTime.getTime());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.timerTotalTime.getTime());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.lastCollectionTime.getTime());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.upgradeEndTime.longValue());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeLong(out,v.boostEndTime.getTime());
        }
        out.write(16);
        // The unit-queue block writes one count per building before any column. Each column then
        // walks every building's queue in turn, matching the reader, which takes all counts first.
        out.beginLength();
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeInt(out,v.unitQueue.size());
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            for (UnitSummary v_sub : v.unitQueue)
            {
                StreamCodec.writeInt(out,v_sub.type.ordinal());
            }
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            for (UnitSummary v_sub : v.unitQueue)
            {
                StreamCodec.writeInt(out,v_sub.count.intValue());
            }
        }
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            for (UnitSummary v_sub : v.unitQueue)
            {
                StreamCodec.writeInt(out,v_sub.level.intValue());
            }
        }
        out.endLength();
        out.write(16);
        for (BuildingData v : this.worldData.buildings)
        {
            StreamCodec.writeInt(out,v.workerCount.intValue());
        }
        // Closes the buildings list block opened just before its count.
        out.endLength();
        out.write(16);
        out.beginLength();
        StreamCodec.writeInt(out, this.worldData.units.size());
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeLong(out,v.unitId.longValue());
        }
        out.write(16);
        out.beginLength();
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeFloat(out,v.position.x.floatValue());
        }
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeFloat(out,v.position.y.floatValue());
        }
        out.endLength();
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeInt(out,v.type.ordinal());
        }
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeInt(out,v.level.intValue());
        }
        out.write(16);
        for (UnitData v : this.worldData.units)
        {
            StreamCodec.writeLong(out,v.buildingId.longValue());
        }
        out.endLength();
        out.write(16);
        StreamCodec.writeLong(out, this.worldData.researchEndTime.getTime());
        out.write(16);
        StreamCodec.writeInt(out, this.worldData.researchType.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.worldData.researchLevel.intValue());
        out.write(16);
        // The map goes out as its size, then all keys as ordinals, then all values, with no tag
        // between keys and values, matching the reader's two loops.
        StreamCodec.writeInt(out, this.worldData.unitLevels.size());
        // The key list held in this helper map records the order in which keySet was walked. The
        // value loop below then writes values in exactly that order, so value i belongs to key i
        // on the reading side.
        Map unitLevels_valueKey_map = new HashMap();
        unitLevels_valueKey_map.put(this.worldData.unitLevels,new ArrayList());
        for (UnitType keyItem : this.worldData.unitLevels.keySet())
        {
            StreamCodec.writeInt(out,keyItem.ordinal());
            ((ArrayList)unitLevels_valueKey_map.get(this.worldData.unitLevels)).add(keyItem);
        }
        for (UnitType keyItem : (ArrayList<UnitType>)unitLevels_valueKey_map.get(this.worldData.unitLevels))
        {
            StreamCodec.writeInt(out,this.worldData.unitLevels.get(keyItem).intValue());
        }
        out.write(16);
        out.beginLength();
        StreamCodec.writeInt(out, this.worldData.obstacles.size());
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeLong(out,v.obstacleId.longValue());
        }
        out.write(16);
        out.beginLength();
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeFloat(out,v.position.x.floatValue());
        }
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeFloat(out,v.position.y.floatValue());
        }
        out.endLength();
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeInt(out,v.type.ordinal());
        }
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeLong(out,v.clearEndTime.getTime());
        }
        out.write(16);
        for (ObstacleDataMessage v : this.worldData.obstacles)
        {
            StreamCodec.writeLong(out,v.timerTotalTime.longValue());
        }
        out.endLength();
        out.write(16);
        StreamCodec.writeLong(out, this.worldData.lastVegetationRespawn.getTime());
        // Closes the world block; the last two fields are written at top level without a length
        // wrapper.
        out.endLength();
        out.write(16);
        StreamCodec.writeLong(out, this.userID.longValue());
        out.write(16);
        StreamCodec.writeLong(out, this.startTime.getTime());
    }
    
    /**
     * Writes the marker layout: an int 42 before each of the four sections, with the two nested
     * sections written by their own readBody. readFieldsWithFlag checks these markers in the same
     * order.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException
    {
        StreamCodec.writeInt(out, 42);
        this.userData.readBody(out);
        StreamCodec.writeInt(out, 42);
        this.worldData.readBody(out);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.userID.longValue());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.startTime.getTime());
    }
    
    /**
     * The two sections are shown by their own toString. A null value prints as the text null
     * rather than throwing, since string concatenation allows it.
     */
    @Override
    public String toString()
    {
        String userData_string = "userData=" + this.userData;
        String worldData_string = ", worldData=" + this.worldData;
        String userID_string = ", userID=" + this.userID;
        String startTime_string = ", startTime=" + this.startTime;
        return "FindMatchResponse [" + userData_string + worldData_string + userID_string + startTime_string + "]";
    }
}
