/*
 * Carries one user's extra data: a string-to-int settings map, a list of LevelStatus records, last
 * shield purchase times keyed by ActionType, tutorial progress and an app-rated flag. It reads and
 * writes these in two byte layouts. The stream constructor picks the layout from the first byte:
 * '+' sends the rest to readFields, which reads tagged fields and stores each collection column by
 * column, while '*' and three zero bytes send it to readFieldsFrom, which reads sections that each
 * start with an int marker of 42. writeBody writes the tagged layout, and readBody, despite its
 * name, writes the marker layout. Both must keep the field order their readers expect.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExtra extends Message {
    
    /**
     * Either reader replaces this with a new map when it decodes the settings section, so a
     * reference to the old map does not see the decoded entries.
     */
    public Map<String, Integer> settings = new HashMap<>(0);
    public List<LevelStatus> levelStatuses = new ArrayList<>(0);
    /**
     * Keys travel as ActionType ordinals and times as longs. Any out-of-range ordinal decodes to
     * DEFAULT, so several unknown ordinals collapse onto one key and the later value wins.
     */
    public Map<ActionType, Long> lastShieldPurchases = new HashMap<>(0);
    /**
     * Both tutorial step fields travel as ordinals, and an ordinal outside the enum's range
     * decodes to START.
     */
    public TutorialStep tutorialStep = TutorialStep.START;
    public Integer tutorialStepCount = 0;
    public TutorialStep previousTutorialStep = TutorialStep.START;
    public Long tutorialStepUpdateTime = 0L;
    public Boolean ratedApp = false;
    
    public UserExtra() {
        super("UserExtra1");
    }
    
    /**
     * An empty body leaves every field at its default and marks the message V1. A '*' that is not
     * followed by three zero bytes makes the constructor return with defaults and no protocol
     * version set. Any first byte other than '+' or '*' throws RuntimeException. Note that '*' has
     * character code 42, the same value readBody writes as each section marker.
     */
    public UserExtra(MarkableInputStream in) throws IOException {
        super("UserExtra1", in);
        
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
                // The check short-circuits, so reading stops at the first non-zero byte, and a bad
                // second byte leaves the third and fourth unread.
                if (format != 0 || (format = in.read()) != 0 || (format = in.read()) != 0) return;

                setProtocolVersion(ProtocolVersion.V1);
                // Passing true makes readFieldsFrom start directly at the settings count, without
                // reading the leading marker it requires in the non-delimited case.
                readFieldsFrom(in, true);
                break;
            
            default:
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
        }
    }
    
    /**
     * Reads fields in the order writeBody emits them. Before each field it returns if the stream
     * is empty, then asks readFieldAction about tag 16. READ decodes the field, RETURN abandons
     * every remaining field, and any other action skips the decode and goes on to the next field.
     * Fields that are never reached keep their current values, so a body that ends early leaves
     * them at their defaults.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ: {
                // Settings come as one count, then a column of that many keys, then a column of
                // that many values, and the i-th key pairs with the i-th value. For example, count
                // 2, keys "a","b" and values 1,2 give {a=1, b=2}. If a key is duplicated, the
                // later value wins.
                List<Integer> counts = new ArrayList<>();
                settings = new HashMap<>(0);
                counts.add(readCount(in));
                List<List<String>> keyLists = new ArrayList<>();
                keyLists.add(new ArrayList<>());
                int keyCount = counts.get(0);
                for (int i = 0; i < keyCount; ++i) {
                    keyLists.get(0).add(StreamCodec.readString(in));
                }
                List<List<Integer>> valueLists = new ArrayList<>();
                valueLists.add(new ArrayList<>());
                int valueCount = counts.get(0);
                for (int i = 0; i < valueCount; ++i) {
                    valueLists.get(0).add(StreamCodec.readInt(in));
                }
                List<String> keys = keyLists.get(0);
                List<Integer> values = valueLists.get(0);
                int entryCount = counts.get(0);
                for (int i = 0; i < entryCount; ++i) {
                    settings.put(keys.get(i), values.get(i));
                }
                break;
            }
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ: {
                int length = 0;
                // This mark spans the count and all eight columns and is released by popReset
                // after the last one. writeBody wraps the same span in beginLength and endLength.
                in.pushMark();
                length = readCount(in);
                // All records are created up front so each column loop below can fill one property
                // across the whole list. A column that is skipped or never reached leaves that
                // property as a new LevelStatus has it.
                levelStatuses = new ArrayList<>(length);
                for (int i = 0; i < length; ++i)
                    levelStatuses.add(new LevelStatus());

                // The columns follow writeBody's order: nameKey, position, stars, gold and iron
                // percentages stolen, then gold, iron and diamond rewards. Each column reads
                // exactly one value per record, so the count above must match the writer's list
                // size.
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.nameKey = StreamCodec.readString(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.position = StreamCodec.readInt(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.stars = StreamCodec.readInt(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.goldPercentageStolen = StreamCodec.readFloat(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.ironPercentageStolen = StreamCodec.readFloat(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.goldReward = StreamCodec.readInt(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.ironReward = StreamCodec.readInt(in);
                            }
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
                            for (LevelStatus levelStatus : levelStatuses) {
                                levelStatus.diamondReward = StreamCodec.readInt(in);
                            }
                            break;

                        case RETURN:
                            return;

                        default:
                            break;
                    }
                }

                in.popReset();
                break;
            }
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ: {
                // Uses the same layout as settings, a key column then a value column under one
                // count, with keys as ActionType ordinals and values as longs.
                List<Integer> counts = new ArrayList<>();
                lastShieldPurchases = new HashMap<>(0);
                counts.add(readCount(in));
                List<List<ActionType>> keyLists = new ArrayList<>();
                keyLists.add(new ArrayList<>());
                int keyCount = counts.get(0);
                for (int i = 0; i < keyCount; ++i) {
                    int ordinal = StreamCodec.readInt(in);
                    // An ordinal below zero, or at or past values().length, becomes DEFAULT
                    // instead of raising an index error.
                    ActionType mobile = ordinal >= 0 && ordinal < ActionType.values().length ? ActionType.values()[ordinal] : ActionType.DEFAULT;
                    keyLists.get(0).add(mobile);
                }
                List<List<Long>> valueLists = new ArrayList<>();
                valueLists.add(new ArrayList<>());
                int valueCount = counts.get(0);
                for (int i = 0; i < valueCount; ++i) {
                    valueLists.get(0).add(StreamCodec.readLong(in));
                }
                List<ActionType> keys = keyLists.get(0);
                List<Long> values = valueLists.get(0);
                int entryCount = counts.get(0);
                for (int i = 0; i < entryCount; ++i) {
                    lastShieldPurchases.put(keys.get(i), values.get(i));
                }
                break;
            }
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ: {
                int ordinal = StreamCodec.readInt(in);
                // An ordinal outside the enum's range falls back to START, the same as the field's
                // initial value.
                tutorialStep = ordinal >= 0 && ordinal < TutorialStep.values().length ? TutorialStep.values()[ordinal] : TutorialStep.START;
                break;
            }
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ:
                tutorialStepCount = StreamCodec.readInt(in);
                break;
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ: {
                int ordinal = StreamCodec.readInt(in);
                previousTutorialStep = ordinal >= 0 && ordinal < TutorialStep.values().length ? TutorialStep.values()[ordinal] : TutorialStep.START;
                break;
            }
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        switch (readFieldAction(16, in)) {
            case READ:
                tutorialStepUpdateTime = StreamCodec.readLong(in);
                break;
            
            case RETURN:
                return;
            
            default:
                break;
        }
        
        if (in.available() == 0) return;
        // This is the last field, so there is no RETURN case. Any action other than READ leaves
        // ratedApp unchanged.
        switch (readFieldAction(16, in)) {
            case READ:
                ratedApp = StreamCodec.readBoolean(in);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Reads the marker layout that readBody writes, in which each section starts with an int that
     * must equal 42. It stops at the first section whose marker is missing or different, leaving
     * that field and every later one unchanged. The marker int is consumed even when it does not
     * match. With delimited set to false, the settings section needs its own marker. With true, as
     * the constructor passes, reading starts at the settings count.
     */
    protected void readFieldsFrom(MarkableInputStream in, boolean delimited) throws IOException {
        if (!delimited && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        int settingCount = readCount(in);
        settings = new HashMap<>(settingCount);
        // Here settings are interleaved as key, value, key, value, unlike the column layout that
        // readFields reads.
        for (int i = 0; i < settingCount; ++i) {
            String key = StreamCodec.readString(in);
            Integer value = StreamCodec.readInt(in);
            settings.put(key, value);
        }
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int levelStatusCount = readCount(in);
        levelStatuses = new ArrayList<>(levelStatusCount);
        for (int i = 0; i < levelStatusCount; ++i) {
            LevelStatus levelStatus = new LevelStatus();
            // Each record decodes itself through readDelimitedFields(in, false). The writer side
            // calls readBody on each LevelStatus in the same list order.
            levelStatus.readDelimitedFields(in, false);
            levelStatuses.add(levelStatus);
        }
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int purchaseCount = readCount(in);
        lastShieldPurchases = new HashMap<>(purchaseCount);
        for (int i = 0; i < purchaseCount; ++i) {
            int ordinal = StreamCodec.readInt(in);
            ActionType key = ordinal >= 0 && ordinal < ActionType.values().length ? ActionType.values()[ordinal] : ActionType.DEFAULT;
            Long value = StreamCodec.readLong(in);
            lastShieldPurchases.put(key, value);
        }
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int stepOrdinal = StreamCodec.readInt(in);
        tutorialStep = stepOrdinal >= 0 && stepOrdinal < TutorialStep.values().length ? TutorialStep.values()[stepOrdinal] : TutorialStep.START;
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        tutorialStepCount = StreamCodec.readInt(in);
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int previousStepOrdinal = StreamCodec.readInt(in);
        previousTutorialStep = previousStepOrdinal >= 0 && previousStepOrdinal < TutorialStep.values().length ? TutorialStep.values()[previousStepOrdinal] : TutorialStep.START;
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        tutorialStepUpdateTime = StreamCodec.readLong(in);
        
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        ratedApp = StreamCodec.readBoolean(in);
    }
    
    /**
     * Throws IOException for a negative count or for one larger than the bytes still available,
     * before any collection is sized from it. For example, a count of 5 with 3 bytes left fails,
     * while 0 passes and yields an empty collection.
     */
    private static int readCount(MarkableInputStream in) throws IOException {
        int count = StreamCodec.readInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }
    
    /**
     * Writes the tagged layout that readFields decodes. Each field, and each level-status column,
     * is preceded by the tag byte 16. Collections are written as a count followed by one column
     * per property, and enums as ordinals. readFields reads positionally, so any change to the
     * order here needs the same change there.
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeInt(out, settings.size());
        // keys are written first; values follow in the same order
        Map<Map<String, Integer>, List<String>> settingKeyOrder = new HashMap<>();
        // The key list records keySet iteration order, and the value loop then writes values in
        // exactly that order, so the i-th value always belongs to the i-th key written.
        settingKeyOrder.put(settings, new ArrayList<>());
        for (String key : settings.keySet()) {
            StreamCodec.writeString(out, key);
            settingKeyOrder.get(settings).add(key);
        }
        for (String key : settingKeyOrder.get(settings)) {
            StreamCodec.writeInt(out, settings.get(key));
        }

        out.write(16);
        // Everything from the level-status count through the diamond reward column lies between
        // beginLength and endLength, the same span readFields covers with pushMark and popReset.
        out.beginLength();
        StreamCodec.writeInt(out, levelStatuses.size());
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeString(out, levelStatus.nameKey);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeInt(out, levelStatus.position);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeInt(out, levelStatus.stars);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeFloat(out, levelStatus.goldPercentageStolen);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeFloat(out, levelStatus.ironPercentageStolen);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeInt(out, levelStatus.goldReward);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeInt(out, levelStatus.ironReward);
        }
        out.write(16);
        for (LevelStatus levelStatus : levelStatuses) {
            StreamCodec.writeInt(out, levelStatus.diamondReward);
        }

        out.endLength();
        out.write(16);
        StreamCodec.writeInt(out, lastShieldPurchases.size());
        // Shield purchases use the same recorded-key-order approach: the ordinals go first, then
        // the longs in matching order.
        Map<Map<ActionType, Long>, List<ActionType>> purchaseKeyOrder = new HashMap<>();
        purchaseKeyOrder.put(lastShieldPurchases, new ArrayList<>());
        for (ActionType key : lastShieldPurchases.keySet()) {
            StreamCodec.writeInt(out, key.ordinal());
            purchaseKeyOrder.get(lastShieldPurchases).add(key);
        }
        for (ActionType key : purchaseKeyOrder.get(lastShieldPurchases)) {
            StreamCodec.writeLong(out, lastShieldPurchases.get(key));
        }
        
        out.write(16);
        StreamCodec.writeInt(out, tutorialStep.ordinal());
        
        out.write(16);
        StreamCodec.writeInt(out, tutorialStepCount);
        
        out.write(16);
        StreamCodec.writeInt(out, previousTutorialStep.ordinal());
        
        out.write(16);
        StreamCodec.writeLong(out, tutorialStepUpdateTime);
        
        out.write(16);
        StreamCodec.writeBoolean(out, ratedApp);
    }
    
    /**
     * Despite its name, this writes the marker layout that readFieldsFrom reads. It puts an int 42
     * before each section, writes settings and shield purchases as interleaved key and value
     * pairs, writes each LevelStatus through its own readBody, and writes enums as ordinals.
     * readFieldsFrom stops at the first bad marker, so a section left out here also leaves every
     * later field unread.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, settings.size());
        for (Map.Entry<String, Integer> entry : settings.entrySet()) {
            StreamCodec.writeString(out, entry.getKey());
            StreamCodec.writeInt(out, entry.getValue());
        }
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, levelStatuses.size());
        for (LevelStatus levelStatus : levelStatuses)
            levelStatus.readBody(out);
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, lastShieldPurchases.size());
        // Entry order does not matter to the reader, which puts each pair into a fresh map.
        for (Map.Entry<ActionType, Long> entry : lastShieldPurchases.entrySet()) {
            StreamCodec.writeInt(out, entry.getKey().ordinal());
            StreamCodec.writeLong(out, entry.getValue());
        }
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, tutorialStep.ordinal());
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, tutorialStepCount);
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, previousTutorialStep.ordinal());
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, tutorialStepUpdateTime);
        
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeBoolean(out, ratedApp);
    }
    
    /**
     * Builds a one-line summary in declaration order, with each field in its own string form
     * inside brackets.
     */
    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder();
        desc.append("UserExtra [");
        
        desc.append("settings=");
        desc.append(settings);
        
        desc.append(", levelStatuses=");
        desc.append(levelStatuses);
        
        desc.append(", lastShieldPurchases=");
        desc.append(lastShieldPurchases);
        
        desc.append(", tutorialStep=");
        desc.append(tutorialStep);
        
        desc.append(", tutorialStepCount=");
        desc.append(tutorialStepCount);
        
        desc.append(", previousTutorialStep=");
        desc.append(previousTutorialStep);
        
        desc.append(", tutorialStepUpdateTime=");
        desc.append(tutorialStepUpdateTime);
        
        desc.append(", ratedApp=");
        desc.append(ratedApp);
        
        desc.append("]");
        
        return desc.toString();
    }
}
