/*
 * Carries a user id, a server time and three nested groups (user, world and extra state) and
 * converts them to and from bytes in two layouts. The stream constructor reads the first byte to
 * pick a layout. The tagged layout is decoded by readFields and written by writeBody. The legacy
 * layout is decoded by readFieldsOptional and written by readBody. In the tagged layout the byte
 * 16 comes before each field, nested groups and lists are bracketed by length markers, and lists
 * are stored column by column, so readFields and writeBody must list fields in exactly the same
 * order. Decoding overwrites only what the stream holds, and every other field keeps its current
 * value.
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
 * A Message subclass whose public fields are read and written directly by the codec methods below.
 * Callers either fill the fields and then write them, or build an instance from a stream and read
 * the fields back.
 */
public class BootData extends Message {

   /**
    * The boxed top-level fields start at 0 and the three nested groups start as new objects, so an
    * instance made with the no-argument constructor has a non-null value in every top-level field.
    * A decoder replaces a nested object with a fresh one only when that object's group is present
    * in the stream.
    */
   public Long         userId = 0L;
   public Long         serverTime = 0L;
   public UserData     userData = new UserData();
   public WorldData    worldData = new WorldData();
   public UserExtra    userExtra = new UserExtra();

   /**
    * Builds an empty message for filling and sending. It passes Message the same name string that
    * the stream constructor uses.
    */
   public BootData() {
      super("BootData1");
   }

   /**
    * Hands the stream to the Message constructor first and then decodes the rest. If nothing
    * remains, every field keeps its initial value and the protocol is marked V1. Otherwise the
    * next byte chooses the decoder: 43 leads to readFields, 42 must be followed by three zero
    * bytes before readFieldsOptional runs, and any other value throws a RuntimeException whose
    * text carries the byte.
    */
   public BootData(MarkableInputStream in) throws IOException {
      super("BootData1", in);
      // With no bytes left there is nothing to decode, so only the protocol version is recorded.
      if(in.available() == 0)  {
         setProtocolVersion(ProtocolVersion.V1);
      } else {
         // InputStream.read returns a single byte as a value from 0 to 255, so the comparisons
         // below test exact byte values.
         int firstFieldHeader = in.read();
         // 42 followed by three zero bytes marks the legacy layout, 43 the tagged layout
         if(firstFieldHeader == 42) {
            // The && chain stops at the first nonzero byte. For example, 42 followed by 7 consumes
            // only those two bytes. Only the full sequence 42 0 0 0 reaches the legacy decoder.
            if(in.read() == 0 && in.read() == 0 && in.read() == 0)    {
               setProtocolVersion(ProtocolVersion.V1);
               // Passing true makes readFieldsOptional skip its own header check, because the four
               // header bytes were just consumed here. It then reads userId straight away.
               readFieldsOptional(in, true);
            }
         } else if(firstFieldHeader == 43) {
            // The 43 byte has already been consumed, so readFields starts at the first tagged
            // field. The protocol version is not set on this path.
            readFields(in);
         } else  {
            throw new RuntimeException("Incompatable grunt version \'" + firstFieldHeader + "\'");
         }
      }
   }

   /**
    * Reads a collection count and rejects it when it is negative or larger than the number of
    * bytes left. Callers allocate a list with that many empty elements before reading any element
    * data, so this bound keeps allocation in proportion to the input. For example, with 200 bytes
    * left, a count of 1000000 throws an IOException instead of creating a million objects. The map
    * readers use the same check for their entry counts.
    */
   private static int readCollectionSize(MarkableInputStream in) throws IOException {
      int size = StreamCodec.readInt(in);
      if(size < 0 || size > in.available()) {
         throw new IOException("Invalid collection size " + size);
      }
      return size;
   }

   /**
    * Decodes the tagged layout in the order that writeBody emits it. Each field is guarded by
    * in.available(), so a stream that ends early leaves the later fields untouched.
    * readFieldAction(16, in) then decides each field: READ decodes the value, and RETURN leaves
    * the whole method at once, even from inside a nested group. Any other result moves to the next
    * field and keeps the current value.
    */
   protected void readFields(MarkableInputStream in) throws IOException {
      if(in.available() != 0) {
         switch(readFieldAction(16, in)) {
         case READ:
            // userId and serverTime are plain longs, matching the first two writeLong calls in
            // writeBody.
            userId = StreamCodec.readLong(in);
            break;
         case RETURN:
            return;
         }
      }

      // Each top-level field repeats the same guard and switch, so fields can only be appended in
      // step with writeBody, never reordered on one side alone.
      if(in.available() != 0) {
         switch(readFieldAction(16, in)) {
         case READ:
            serverTime = StreamCodec.readLong(in);
            break;
         case RETURN:
            return;
         }
      }

      if(in.available() != 0) {
         switch(readFieldAction(16, in)) {
         case READ:
            // pushMark here and popReset at the end of the group pair with beginLength and
            // endLength in writeBody. Adding or removing a field inside the group must be mirrored
            // on both sides, or later fields are read from the wrong bytes.
            in.pushMark();
            // A fresh UserData replaces the current one before any of its fields are read. Fields
            // missing from the stream therefore take UserData's own initial values, not the values
            // held before this call.
            userData = new UserData();
            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.diamonds = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.gold = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.iron = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.level = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.experience = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Times travel as the long from Date.getTime, which counts milliseconds since
                  // the epoch, and are rebuilt here with new Date.
                  userData.shieldEndTime = new Date(StreamCodec.readLong(in));
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.glory = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userData.userName = StreamCodec.readString(in);
                  break;
               case RETURN:
                  return;
               }
            }
            // Closes the mark opened for the userData group before the worldData group begins.
            in.popReset();
            break;
         case RETURN:
            return;
         }
      }

      if(in.available() != 0) {
         switch(readFieldAction(16, in)) {
         case READ:
            // Opens the worldData group, which holds scalars, three column-stored lists and one
            // map.
            in.pushMark();
            // A fresh WorldData is created, and its lists and map are set only when their groups
            // below are READ.
            worldData = new WorldData();
            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  worldData.worldId = StreamCodec.readLong(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  worldData.userId = StreamCodec.readLong(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Buildings are stored column by column: a count, then every id, then a position
                  // sub-group with all x values and then all y values, then one column for each
                  // remaining field. For two buildings A and B the bytes run as count 2, ids A B,
                  // x A B, y A B, types A B, and so on.
                  in.pushMark();
                  // The count has no tag of its own. It is read straight after the mark, matching
                  // writeBody, which writes the size directly after beginLength.
                  int size = readCollectionSize(in);
                  worldData.buildings = new ArrayList(size);
                  // Empty BuildingData objects are created first, so each column loop below can
                  // fill the same elements in list order.
                  for(int i = 0; i < size; i++) {
                     BuildingData nextValue = new BuildingData();
                     worldData.buildings.add(nextValue);
                  }
                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        // Each column consumes exactly one value per building, in list order. A
                        // count that disagrees with what the writer sent therefore shifts every
                        // later field.
                        Iterator<BuildingData> list = worldData.buildings.iterator();
                        while(list.hasNext()) {
                           BuildingData nextInList = list.next();
                           nextInList.id = StreamCodec.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        // Positions form a sub-group with their own mark, matching the inner
                        // beginLength in writeBody.
                        in.pushMark();
                        Iterator<BuildingData> list = worldData.buildings.iterator();
                        while(list.hasNext()) {
                           BuildingData nextInList = list.next();
                           // Each building gets a new Position before the x and y columns are
                           // read, so those loops have an object to assign into.
                           nextInList.position = new Position();
                        }
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<BuildingData> list2 = worldData.buildings.iterator();
                              while(list2.hasNext()) {
                                 BuildingData nextInList = list2.next();
                                 // All x coordinates come first as floats, one per building,
                                 // followed by all y coordinates in a separate tagged column.
                                 nextInList.position.x = StreamCodec.readFloat(in);
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
         
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<BuildingData> list2 = worldData.buildings.iterator();
                              while(list2.hasNext()) {
                                 BuildingData nextInList = list2.next();
                                 nextInList.position.y = StreamCodec.readFloat(in);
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

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        for(BuildingData nextInList : worldData.buildings) {
                           int val = StreamCodec.readInt(in);
                           // Building types travel as enum ordinals. An index outside 0 to
                           // values().length - 1, such as -1, becomes BuildingType.DEFAULT instead
                           // of throwing. Because writeBody writes ordinal(), reordering
                           // BuildingType's constants changes the meaning of every stored value.
                           nextInList.type = val >= 0 && val < BuildingType.values().length ? BuildingType.values()[val]
                                 : BuildingType.DEFAULT;
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           // Levels are plain ints, one per building.
                           nextInList.level = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           // trainStartTime, buildEndTime, timerTotalTime, lastCollectionTime and
                           // boostEndTime are each rebuilt as Date objects from longs.
                           nextInList.trainStartTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           nextInList.buildEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           nextInList.timerTotalTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           nextInList.lastCollectionTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           // upgradeEndTime is stored as a raw Long and is not wrapped in a Date,
                           // unlike the neighbouring time columns.
                           nextInList.upgradeEndTime = StreamCodec.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           nextInList.boostEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        // The unit queue is a list nested inside a column list. First comes one
                        // size per building, each checked against the bytes left at that moment.
                        // Then each UnitSummary column runs flattened across all buildings in
                        // building order.
                        in.pushMark();
                        for(BuildingData nextInList : worldData.buildings) {
                           int size2 = readCollectionSize(in);
                           // Every queue is sized and filled with empty UnitSummary objects before
                           // any column is read. For example, queue sizes 2 and 1 mean each column
                           // below holds three values: building 0's two entries, then building 1's
                           // one.
                           nextInList.unitQueue = new ArrayList(size2);
                           for(int i = 0; i < size2; i++) {
                              UnitSummary nextValue2 = new UnitSummary();
                              nextInList.unitQueue.add(nextValue2);
                           }
                        }
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<BuildingData> list2 = worldData.buildings.iterator();
                              while(list2.hasNext()) {
                                 BuildingData nextInList = list2.next();
                                 Iterator<UnitSummary> list3 = nextInList.unitQueue.iterator();
                                 while(list3.hasNext()) {
                                    UnitSummary nextInList2 = list3.next();
                                    int val = StreamCodec.readInt(in);
                                    // Unit types outside the UnitType range become
                                    // UnitType.DEFAULT.
                                    nextInList2.type = val >= 0 && val < UnitType.values().length ? UnitType.values()[val]
                                          : UnitType.DEFAULT;
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
            
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              for(BuildingData nextInList : worldData.buildings) {
                                 Iterator<UnitSummary> list2 = nextInList.unitQueue.iterator();
                                 while(list2.hasNext()) {
                                    UnitSummary nextInList2 = list2.next();
                                    // Counts and levels follow the same flattened order as the
                                    // type column, so entry i of each column belongs to the same
                                    // queued unit.
                                    nextInList2.count = StreamCodec.readInt(in);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
            
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              for(BuildingData nextInList : worldData.buildings) {
                                 Iterator<UnitSummary> list2 = nextInList.unitQueue.iterator();
                                 while(list2.hasNext()) {
                                    UnitSummary nextInList2 = list2.next();
                                    nextInList2.level = StreamCodec.readInt(in);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
                        // Closes the unit queue group before the final building column.
                        in.popReset();
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<BuildingData> list2 = worldData.buildings.iterator();
                        while(list2.hasNext()) {
                           BuildingData nextInList = list2.next();
                           // workerCount is the last building column. It is read after the unit
                           // queue group has closed.
                           nextInList.workerCount = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }
                  // Closes the buildings group that was opened just before its count was read.
                  in.popReset();
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Units use the same column layout as buildings: a count, ids, a position
                  // sub-group, and then the type, level and buildingId columns.
                  in.pushMark();
                  int size = readCollectionSize(in);
                  worldData.units = new ArrayList(size);
                  for(int i = 0; i < size; i++) {
                     UnitData nextValue = new UnitData();
                     worldData.units.add(nextValue);
                  }
                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<UnitData> list = worldData.units.iterator();
                        while(list.hasNext()) {
                           UnitData nextInList = list.next();
                           nextInList.unitId = StreamCodec.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        // As with buildings, every unit gets a new Position before the coordinate
                        // columns are read.
                        in.pushMark();
                        Iterator<UnitData> list = worldData.units.iterator();
                        while(list.hasNext()) {
                           UnitData nextInList = list.next();
                           nextInList.position = new Position();
                        }
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<UnitData> list2 = worldData.units.iterator();
                              while(list2.hasNext()) {
                                 UnitData nextInList = list2.next();
                                 nextInList.position.x = StreamCodec.readFloat(in);
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
         
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<UnitData> list2 = worldData.units.iterator();
                              while(list2.hasNext()) {
                                 UnitData nextInList = list2.next();
                                 nextInList.position.y = StreamCodec.readFloat(in);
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

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        for(UnitData nextInList : worldData.units) {
                           int val = StreamCodec.readInt(in);
                           // A unit type index outside the enum's range falls back to
                           // UnitType.DEFAULT.
                           nextInList.type = val >= 0 && val < UnitType.values().length ? UnitType.values()[val]
                                 : UnitType.DEFAULT;
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<UnitData> list2 = worldData.units.iterator();
                        while(list2.hasNext()) {
                           UnitData nextInList = list2.next();
                           nextInList.level = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<UnitData> list2 = worldData.units.iterator();
                        while(list2.hasNext()) {
                           UnitData nextInList = list2.next();
                           // buildingId is read as its own long column, one value per unit.
                           nextInList.buildingId = StreamCodec.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }
                  // Closes the units group before the scalar research fields.
                  in.popReset();
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // researchEndTime is a single Date and not a column.
                  worldData.researchEndTime = new Date(StreamCodec.readLong(in));
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  int val = StreamCodec.readInt(in);
                  // researchType also uses UnitType, with the same DEFAULT fallback for bad
                  // ordinals.
                  worldData.researchType = val >= 0 && val < UnitType.values().length ? UnitType.values()[val]
                        : UnitType.DEFAULT;
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  worldData.researchLevel = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // The map arrives as a count, then all keys, then all values, paired by
                  // position. keyLengthList holds the single count at index 0, and keyListList and
                  // valueListList each hold one list; only index 0 is ever used.
                  List<Integer> keyLengthList = new ArrayList();
                  // A new empty map replaces any existing one, so no entries from the earlier map
                  // survive a READ.
                  Map<UnitType, Integer> map = worldData.unitLevels = new HashMap(0);
                  keyLengthList.add(Integer.valueOf(readCollectionSize(in)));
                  List<List<UnitType>> keyListList = new ArrayList();
                  keyListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     int val = StreamCodec.readInt(in);
                     UnitType nextKey = val >= 0 && val < UnitType.values().length ? UnitType.values()[val]
                           : UnitType.DEFAULT;
                     keyListList.get(0).add(nextKey);
                  }
                  List<List<Integer>> valueListList = new ArrayList();
                  valueListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     Integer nextValue = null;
                     nextValue = StreamCodec.readInt(in);
                     valueListList.get(0).add(nextValue);
                  }
                  List<UnitType> keyList = keyListList.get(0);
                  List<Integer> valueList = valueListList.get(0);
                  // Entry i pairs the i-th key with the i-th value. A duplicate key keeps the last
                  // pair: keys A, A with values 1, 2 leave A mapped to 2. Two different
                  // out-of-range ordinals both become DEFAULT and collapse in the same way.
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     map.put(keyList.get(i), valueList.get(i));
                  }
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Obstacles follow the same column layout as buildings and units.
                  in.pushMark();
                  int size = readCollectionSize(in);
                  worldData.obstacles = new ArrayList(size);
                  for(int i = 0; i < size; i++) {
                     ObstacleDataMessage nextValue = new ObstacleDataMessage();
                     worldData.obstacles.add(nextValue);
                  }
                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<ObstacleDataMessage> list = worldData.obstacles.iterator();
                        while(list.hasNext()) {
                           ObstacleDataMessage nextInList = list.next();
                           nextInList.obstacleId = StreamCodec.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        in.pushMark();
                        Iterator<ObstacleDataMessage> list = worldData.obstacles.iterator();
                        while(list.hasNext()) {
                           ObstacleDataMessage nextInList = list.next();
                           // Each obstacle gets a new Position before its x and y columns are
                           // read.
                           nextInList.position = new Position();
                        }
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<ObstacleDataMessage> list2 = worldData.obstacles.iterator();
                              while(list2.hasNext()) {
                                 ObstacleDataMessage nextInList = list2.next();
                                 nextInList.position.x = StreamCodec.readFloat(in);
                              }
                              break;
                           case RETURN:
                              return;
                           }
                        }
         
                        if(in.available() != 0) {
                           switch(readFieldAction(16, in)) {
                           case READ:
                              Iterator<ObstacleDataMessage> list2 = worldData.obstacles.iterator();
                              while(list2.hasNext()) {
                                 ObstacleDataMessage nextInList = list2.next();
                                 nextInList.position.y = StreamCodec.readFloat(in);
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

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        for(ObstacleDataMessage nextInList : worldData.obstacles) {
                           int val = StreamCodec.readInt(in);
                           // For obstacle types, the fallback for an out-of-range ordinal is
                           // ObstacleType.BUSH, not a DEFAULT constant.
                           nextInList.type = val >= 0 && val < ObstacleType.values().length ? ObstacleType.values()[val]
                                 : ObstacleType.BUSH;
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<ObstacleDataMessage> list2 = worldData.obstacles.iterator();
                        while(list2.hasNext()) {
                           ObstacleDataMessage nextInList = list2.next();
                           nextInList.clearEndTime = new Date(StreamCodec.readLong(in));
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<ObstacleDataMessage> list2 = worldData.obstacles.iterator();
                        while(list2.hasNext()) {
                           ObstacleDataMessage nextInList = list2.next();
                           // An obstacle's timerTotalTime is kept as a raw long, while a
                           // building's timerTotalTime is rebuilt as a Date.
                           nextInList.timerTotalTime = StreamCodec.readLong(in);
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

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // lastVegetationRespawn is the last worldData field, and the popReset right
                  // after it closes the worldData group.
                  worldData.lastVegetationRespawn = new Date(StreamCodec.readLong(in));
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

      if(in.available() != 0) {
         switch(readFieldAction(16, in)) {
         case READ:
            in.pushMark();
            // A fresh UserExtra replaces the current one, so fields that are absent keep
            // UserExtra's own initial values.
            userExtra = new UserExtra();
            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Settings use the same count, keys, values layout as unitLevels but with string
                  // keys. A repeated string keeps the value that appears last.
                  List<Integer> keyLengthList = new ArrayList();
                  Map<String, Integer> map = userExtra.settings = new HashMap(0);
                  keyLengthList.add(Integer.valueOf(readCollectionSize(in)));
                  List<List<String>> keyListList = new ArrayList();
                  keyListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     String nextKey = null;
                     nextKey = StreamCodec.readString(in);
                     keyListList.get(0).add(nextKey);
                  }
                  List<List<Integer>> valueListList = new ArrayList();
                  valueListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     Integer nextValue = null;
                     nextValue = StreamCodec.readInt(in);
                     valueListList.get(0).add(nextValue);
                  }
                  List<String> keyList = keyListList.get(0);
                  List<Integer> valueList = valueListList.get(0);
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     map.put(keyList.get(i), valueList.get(i));
                  }
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // Level statuses are another column-stored list: the count, then one column each
                  // for nameKey, position, stars, the two stolen percentages and the three
                  // rewards.
                  in.pushMark();
                  int size = readCollectionSize(in);
                  userExtra.levelStatuses = new ArrayList(size);
                  for(int i = 0; i < size; i++) {
                     LevelStatus nextValue = new LevelStatus();
                     userExtra.levelStatuses.add(nextValue);
                  }
                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.nameKey = StreamCodec.readString(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.position = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.stars = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           // The stolen percentages are floats, while the rewards below are ints.
                           nextInList.goldPercentageStolen = StreamCodec.readFloat(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.ironPercentageStolen = StreamCodec.readFloat(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.goldReward = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.ironReward = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }

                  if(in.available() != 0) {
                     switch(readFieldAction(16, in)) {
                     case READ:
                        Iterator<LevelStatus> list = userExtra.levelStatuses.iterator();
                        while(list.hasNext()) {
                           LevelStatus nextInList = list.next();
                           nextInList.diamondReward = StreamCodec.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     }
                  }
                  // Closes the levelStatuses group before the shield purchase map.
                  in.popReset();
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  List<Integer> keyLengthList = new ArrayList();
                  // Maps ActionType keys to long values using the count, keys, values layout. An
                  // out-of-range key ordinal becomes ActionType.DEFAULT, and a collapsed key keeps
                  // the last value read for it.
                  Map<ActionType, Long> map = userExtra.lastShieldPurchases = new HashMap(0);
                  keyLengthList.add(Integer.valueOf(readCollectionSize(in)));
                  List<List<ActionType>> keyListList = new ArrayList();
                  keyListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     int val = StreamCodec.readInt(in);
                     ActionType nextKey = val >= 0 && val < ActionType.values().length ? ActionType.values()[val]
                           : ActionType.DEFAULT;
                     keyListList.get(0).add(nextKey);
                  }
                  List<List<Long>> valueListList = new ArrayList();
                  valueListList.add(new ArrayList());
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     Long nextValue = null;
                     nextValue = StreamCodec.readLong(in);
                     valueListList.get(0).add(nextValue);
                  }
                  List<ActionType> keyList = keyListList.get(0);
                  List<Long> valueList = valueListList.get(0);
                  for(int i = 0; i < keyLengthList.get(0); i++) {
                     map.put(keyList.get(i), valueList.get(i));
                  }
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  int val = StreamCodec.readInt(in);
                  // Tutorial steps fall back to TutorialStep.START when the ordinal is out of
                  // range.
                  userExtra.tutorialStep = val >= 0 && val < TutorialStep.values().length ? TutorialStep.values()[val]
                        : TutorialStep.START;
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  userExtra.tutorialStepCount = StreamCodec.readInt(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  int val = StreamCodec.readInt(in);
                  userExtra.previousTutorialStep = val >= 0 && val < TutorialStep.values().length
                        ? TutorialStep.values()[val] : TutorialStep.START;
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // tutorialStepUpdateTime stays a raw long rather than a Date.
                  userExtra.tutorialStepUpdateTime = StreamCodec.readLong(in);
                  break;
               case RETURN:
                  return;
               }
            }

            if(in.available() != 0) {
               switch(readFieldAction(16, in)) {
               case READ:
                  // ratedApp is the last field of the userExtra group, and the popReset below
                  // closes that group.
                  userExtra.ratedApp = StreamCodec.readBoolean(in);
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
   }

   /**
    * Decodes the legacy layout, in which each top-level field is preceded by an int header read
    * with StreamCodec.readInt that must equal 42. A header other than 42 ends decoding and leaves
    * the remaining fields as they are, and running out of bytes does the same. The nested objects
    * are filled by their own legacy readers, so the header checks here cover only the five
    * top-level fields.
    */
   protected void readFieldsOptional(MarkableInputStream in, boolean setDefaults) throws IOException {
      int nextFieldHeader;
      // When setDefaults is true, the first header is taken as already consumed and userId is read
      // at once. When it is false, an empty stream or a header other than 42 returns before
      // anything is read.
      if (!setDefaults && (in.available() == 0 || (nextFieldHeader = StreamCodec.readInt(in)) != 42))
         return;
      userId = StreamCodec.readLong(in);

      if(in.available() != 0) {
         // Each later field reads a fresh header, so a mismatch partway through keeps every field
         // decoded so far.
         nextFieldHeader = StreamCodec.readInt(in);
         if(nextFieldHeader != 42)
            return;
         serverTime = StreamCodec.readLong(in);
      }

      if(in.available() != 0) {
         nextFieldHeader = StreamCodec.readInt(in);
         if(nextFieldHeader != 42)
            return;
         // A fresh UserData is created only after its header checks out, so a decode that stops
         // earlier keeps the existing object.
         userData = new UserData();
         userData.readFieldsWithHeader(in, false);
      }

      if(in.available() != 0) {
         nextFieldHeader = StreamCodec.readInt(in);
         if(nextFieldHeader != 42)
            return;
         // WorldData and UserExtra are also replaced only once their own header has been read and
         // matched.
         worldData = new WorldData();
         worldData.readLegacyFields(in, false);
      }

      if(in.available() != 0) {
         nextFieldHeader = StreamCodec.readInt(in);
         if(nextFieldHeader != 42)
            return;
         userExtra = new UserExtra();
         userExtra.readFieldsFrom(in, false);
      }
   }

   /**
    * Writes the tagged layout that readFields decodes: the byte 16 before every field, beginLength
    * and endLength around each nested group and list, and each list as a count followed by one
    * column per element field. Every field is written unconditionally and is unboxed or
    * dereferenced. A null field, nested object, list element, Date or map value therefore throws a
    * NullPointerException, so fill all of them before calling.
    */
   @Override
   public void writeBody(BackpatchOutputStream out) throws IOException {
      out.write(16);
      StreamCodec.writeLong(out, userId.longValue());
      out.write(16);
      StreamCodec.writeLong(out, serverTime.longValue());
      out.write(16);
      // Opens the userData group. Its matching endLength comes right after userName.
      out.beginLength();
      out.write(16);
      StreamCodec.writeInt(out, userData.diamonds.intValue());
      out.write(16);
      StreamCodec.writeInt(out, userData.gold.intValue());
      out.write(16);
      StreamCodec.writeInt(out, userData.iron.intValue());
      out.write(16);
      StreamCodec.writeInt(out, userData.level.intValue());
      out.write(16);
      StreamCodec.writeInt(out, userData.experience.intValue());
      out.write(16);
      StreamCodec.writeLong(out, userData.shieldEndTime.getTime());
      out.write(16);
      StreamCodec.writeInt(out, userData.glory.intValue());
      out.write(16);
      StreamCodec.writeString(out, userData.userName);
      out.endLength();
      out.write(16);
      out.beginLength();
      out.write(16);
      StreamCodec.writeLong(out, worldData.worldId.longValue());
      out.write(16);
      StreamCodec.writeLong(out, worldData.userId.longValue());
      out.write(16);
      // Each list group starts with its count directly after beginLength, with no tag in between,
      // because readFields reads the count right after pushMark.
      out.beginLength();
      StreamCodec.writeInt(out, worldData.buildings.size());
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.id.longValue());
      }
      out.write(16);
      // The position sub-group has its own length bracket, holding every x value and then every y
      // value.
      out.beginLength();
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeFloat(out, nextInList.position.x.floatValue());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeFloat(out, nextInList.position.y.floatValue());
      }
      out.endLength();
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         // Enums are written as ordinal(), which readFields maps back through values() with a
         // fallback constant.
         StreamCodec.writeInt(out, nextInList.type.ordinal());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeInt(out, nextInList.level.intValue());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.trainStartTime.getTime());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.buildEndTime.getTime());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.timerTotalTime.getTime());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.lastCollectionTime.getTime());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.upgradeEndTime.longValue());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeLong(out, nextInList.boostEndTime.getTime());
      }
      out.write(16);
      // In the unit queue group, every building's queue size comes first. Then each UnitSummary
      // column runs over all queues in building order, so readFields can size every queue before
      // filling it.
      out.beginLength();
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeInt(out, nextInList.unitQueue.size());
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         Iterator<UnitSummary> list2 = nextInList.unitQueue.iterator();
         while(list2.hasNext()) {
            UnitSummary nextInList2 = list2.next();
            StreamCodec.writeInt(out, nextInList2.type.ordinal());
         }
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         Iterator<UnitSummary> list2 = nextInList.unitQueue.iterator();
         while(list2.hasNext()) {
            UnitSummary nextInList2 = list2.next();
            StreamCodec.writeInt(out, nextInList2.count.intValue());
         }
      }
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         Iterator<UnitSummary> list2 = nextInList.unitQueue.iterator();
         while(list2.hasNext()) {
            UnitSummary nextInList2 = list2.next();
            StreamCodec.writeInt(out, nextInList2.level.intValue());
         }
      }
      // Closes the unit queue group. workerCount follows as the last building column inside the
      // buildings group.
      out.endLength();
      out.write(16);
      for(BuildingData nextInList : worldData.buildings) {
         StreamCodec.writeInt(out, nextInList.workerCount.intValue());
      }
      // Closes the buildings group, and the units list group opens next.
      out.endLength();
      out.write(16);
      out.beginLength();
      StreamCodec.writeInt(out, worldData.units.size());
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeLong(out, nextInList.unitId.longValue());
      }
      out.write(16);
      out.beginLength();
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeFloat(out, nextInList.position.x.floatValue());
      }
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeFloat(out, nextInList.position.y.floatValue());
      }
      out.endLength();
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeInt(out, nextInList.type.ordinal());
      }
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeInt(out, nextInList.level.intValue());
      }
      out.write(16);
      for(UnitData nextInList : worldData.units) {
         StreamCodec.writeLong(out, nextInList.buildingId.longValue());
      }
      out.endLength();
      out.write(16);
      StreamCodec.writeLong(out, worldData.researchEndTime.getTime());
      out.write(16);
      StreamCodec.writeInt(out, worldData.researchType.ordinal());
      out.write(16);
      StreamCodec.writeInt(out, worldData.researchLevel.intValue());
      out.write(16);
      // A map is written as a count, then the keys in keySet order, then the values.
      StreamCodec.writeInt(out, worldData.unitLevels.size());
      // keyOrderMap2 records the keys as they are written. The values loop then visits them in the
      // same order, so each value lines up with its key by position.
      Map<Map<UnitType, Integer>,List<UnitType>> keyOrderMap2 = new HashMap();
      keyOrderMap2.put(worldData.unitLevels, new ArrayList());
      for(UnitType nextInList : worldData.unitLevels.keySet()) {
         StreamCodec.writeInt(out, nextInList.ordinal());
         keyOrderMap2.get(worldData.unitLevels).add(nextInList);
      }
      for(UnitType nextInList : keyOrderMap2.get(worldData.unitLevels)) {
         StreamCodec.writeInt(out, worldData.unitLevels.get(nextInList).intValue());
      }
      // The obstacles list follows the same count and column scheme as buildings and units.
      out.write(16);
      out.beginLength();
      StreamCodec.writeInt(out, worldData.obstacles.size());
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeLong(out, nextInList.obstacleId.longValue());
      }
      out.write(16);
      out.beginLength();
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeFloat(out, nextInList.position.x.floatValue());
      }
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeFloat(out, nextInList.position.y.floatValue());
      }
      out.endLength();
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeInt(out, nextInList.type.ordinal());
      }
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeLong(out, nextInList.clearEndTime.getTime());
      }
      out.write(16);
      for(ObstacleDataMessage nextInList : worldData.obstacles) {
         StreamCodec.writeLong(out, nextInList.timerTotalTime.longValue());
      }
      // Closes the obstacles group. lastVegetationRespawn then ends the worldData group.
      out.endLength();
      out.write(16);
      StreamCodec.writeLong(out, worldData.lastVegetationRespawn.getTime());
      // Closes the worldData group that was opened after userData.
      out.endLength();
      out.write(16);
      out.beginLength();
      out.write(16);
      // Settings are written with the same keys-then-values scheme as unitLevels, using
      // keyOrderMap to keep each value matched to its string key.
      StreamCodec.writeInt(out, userExtra.settings.size());
      Map<Map<String, Integer>,List<String>> keyOrderMap = new HashMap();
      keyOrderMap.put(userExtra.settings, new ArrayList());
      for(String nextInList : userExtra.settings.keySet()) {
         StreamCodec.writeString(out, nextInList);
         keyOrderMap.get(userExtra.settings).add(nextInList);
      }
      for(String nextInList : keyOrderMap.get(userExtra.settings)) {
         StreamCodec.writeInt(out, userExtra.settings.get(nextInList).intValue());
      }
      out.write(16);
      // levelStatuses is written as a count followed by eight columns, in the order readFields
      // expects.
      out.beginLength();
      StreamCodec.writeInt(out, userExtra.levelStatuses.size());
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeString(out, nextInList.nameKey);
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeInt(out, nextInList.position.intValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeInt(out, nextInList.stars.intValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeFloat(out, nextInList.goldPercentageStolen.floatValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeFloat(out, nextInList.ironPercentageStolen.floatValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeInt(out, nextInList.goldReward.intValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeInt(out, nextInList.ironReward.intValue());
      }
      out.write(16);
      for(LevelStatus nextInList : userExtra.levelStatuses) {
         StreamCodec.writeInt(out, nextInList.diamondReward.intValue());
      }
      out.endLength();
      out.write(16);
      // lastShieldPurchases repeats the map scheme with ordinal keys and long values.
      StreamCodec.writeInt(out, userExtra.lastShieldPurchases.size());
      Map<Map<ActionType, Long>,List<ActionType>> keyOrderMap3 = new HashMap();
      keyOrderMap3.put(userExtra.lastShieldPurchases, new ArrayList());
      for(ActionType nextInList : userExtra.lastShieldPurchases.keySet()) {
         StreamCodec.writeInt(out, nextInList.ordinal());
         keyOrderMap3.get(userExtra.lastShieldPurchases).add(nextInList);
      }
      for(ActionType nextInList : keyOrderMap3.get(userExtra.lastShieldPurchases)) {
         StreamCodec.writeLong(out, userExtra.lastShieldPurchases.get(nextInList).longValue());
      }
      out.write(16);
      StreamCodec.writeInt(out, userExtra.tutorialStep.ordinal());
      out.write(16);
      StreamCodec.writeInt(out, userExtra.tutorialStepCount.intValue());
      out.write(16);
      StreamCodec.writeInt(out, userExtra.previousTutorialStep.ordinal());
      out.write(16);
      StreamCodec.writeLong(out, userExtra.tutorialStepUpdateTime.longValue());
      out.write(16);
      StreamCodec.writeBoolean(out, userExtra.ratedApp.booleanValue());
      // Closes the userExtra group, and nothing is written after it.
      out.endLength();
   }

   /**
    * Takes an output stream and writes the legacy layout that readFieldsOptional decodes: the int
    * 42 before each of the five top-level fields. The nested objects write their own bodies
    * through their readBody methods.
    */
   @Override
   public void readBody(BackpatchOutputStream out) throws IOException {
      // The header is written with StreamCodec.writeInt, the counterpart of the readInt check in
      // readFieldsOptional.
      StreamCodec.writeInt(out, 42);
      StreamCodec.writeLong(out, userId.longValue());
      StreamCodec.writeInt(out, 42);
      StreamCodec.writeLong(out, serverTime.longValue());
      StreamCodec.writeInt(out, 42);
      userData.readBody(out);
      StreamCodec.writeInt(out, 42);
      worldData.readBody(out);
      StreamCodec.writeInt(out, 42);
      userExtra.readBody(out);
   }

   /**
    * Joins the five fields into one bracketed line. Nested objects add their own toString output,
    * and a null field prints as null through string concatenation. The label for userId is spelled
    * userID.
    */
   @Override
   public String toString() {
      String userIdText = "userID=" + this.userId;
      String serverTimeText = ", serverTime=" + this.serverTime;
      String userDataText = ", userData=" + this.userData;
      String worldDataText = ", worldData=" + this.worldData;
      String userExtraText = ", userExtra=" + this.userExtra;
      return "BootData [" + userIdText + serverTimeText + userDataText + worldDataText + userExtraText + "]";
   }
}
