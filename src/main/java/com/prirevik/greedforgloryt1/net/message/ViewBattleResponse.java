/*
 * Decodes and encodes a battle view message made of a battle id, a nested world snapshot, a list
 * of placement actions, combat start and end times and a list of deployed units. The world
 * snapshot holds buildings with queued unit summaries, units, research state, a unit-level map,
 * obstacles and a vegetation respawn time. The stream constructor chooses between two layouts from
 * the first byte. In the legacy layout every top-level field follows an int 42 marker and nested
 * objects decode themselves. In the tagged layout every field follows a byte 16 and lists are
 * stored column by column. writeBody produces the tagged layout and readBody the legacy one, so
 * each reader must stay field-for-field in step with its writer, and readCount bounds every
 * decoded list size by the bytes still available.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fields are public and mutable, and both decoding paths overwrite them in place, so any field the
 * stream never reaches keeps the initial value given here.
 */
public class ViewBattleResponse extends Message {

	/**
	 * Boxed value; both writers unbox it with longValue(), so it must be non-null before encoding
	 * or a NullPointerException is thrown.
	 */
	public Long battleId = 0L;

	/**
	 * Both readers replace this with a fresh WorldData when they reach the world field and then
	 * fill that new object, so world members the stream stops before keep whatever the WorldData
	 * constructor set.
	 */
	public WorldData world = new WorldData();

	/**
	 * Starts empty with capacity 0; both readers replace the whole list with one sized from the
	 * decoded count rather than appending to it.
	 */
	public List<Action> placements = new ArrayList<Action>(0);

	/**
	 * Starts at epoch millisecond 0; on the wire it is carried as the getTime() millisecond long
	 * in both layouts.
	 */
	public Date combatStartTime = new Date(0L);

	public Date combatEndTime = new Date(0L);

	/**
	 * In the tagged layout it is encoded exactly like world.units: an id column, a position block,
	 * then type, level and building id columns.
	 */
	public List<UnitData> deployedUnits = new ArrayList<UnitData>(0);


	/**
	 * Used when building a message to send; every field keeps its default until the caller sets
	 * it.
	 */
	public ViewBattleResponse() {
		super("ViewBattleResponse1");
	}


	/**
	 * An input with nothing available is accepted as a V1 message with every field at its default,
	 * before any version byte is read.
	 */
	public ViewBattleResponse(MarkableInputStream input) throws IOException {
		super("ViewBattleResponse1", input);
		if(input.available() == 0) {
			this.setProtocolVersion(ProtocolVersion.V1);
		} else {
			// 42 followed by three zero bytes marks the legacy layout, 43 the tagged one
			int version = input.read();
			// The legacy reader expects a 42 marker before battleId, and the four bytes checked
			// here take its place, which is why readFields is then called with markerConsumed set
			// to true.
			if(version == 42) {
				if(input.read() == 0 && input.read() == 0 && input.read() == 0) {
					this.setProtocolVersion(ProtocolVersion.V1);
					this.readFields(input, true);
				}
			} else {
				// Any first byte other than 42 or 43 raises an unchecked RuntimeException rather
				// than an IOException, so a caller that catches only IOException will not handle
				// it.
				if(version != 43) {
					throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
				}

				// Unlike the other branches, this one does not call setProtocolVersion.
				this.readFields(input);
			}
		}
	}


	// Tagged layout: list fields are stored one column per member across all elements.
	protected void readFields(MarkableInputStream input) throws IOException {
		// One iterator variable serves every column pass below and is reassigned before each pass.
		Iterator iterator;
		// Every field step has the same shape: stop when no input is left, otherwise ask
		// readFieldAction with tag 16, the byte writeBody emits before each field. READ decodes
		// the value, RETURN leaves readFields at once so all later fields keep their defaults, and
		// any other action reads nothing in this switch and moves on to the next field.
		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				// Read as a long to match the writeLong that writeBody uses for battleId.
				this.battleId = StreamCodec.readLong(input);
				break;
			case RETURN:
				return;
			}
		}

		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				// This mark pairs with the popReset that closes the world block after
				// lastVegetationRespawn; writeBody brackets the same span with beginLength and
				// endLength.
				input.pushMark();
				// A fresh WorldData replaces the current one, so nothing from an earlier world
				// value survives into the decoded one.
				this.world = new WorldData();
				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						this.world.worldId = StreamCodec.readLong(input);
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						this.world.userId = StreamCodec.readLong(input);
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						input.pushMark();
						// The element count follows the mark directly with no tag of its own,
						// matching writeBody, which writes the size immediately after beginLength;
						// reserved is 0 because no sibling list has claimed bytes yet.
						int buildingCount = readCount(input, 0L);
						this.world.buildings = new ArrayList(buildingCount);

						// Empty elements are created first so that each following column can fill
						// one member across all of them in list order. For example, with 3
						// buildings the id column is three longs, and the position block then
						// holds three x floats followed by three y floats.
						for(int i = 0; i < buildingCount; ++i) {
							BuildingData building = new BuildingData();
							this.world.buildings.add(building);
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								// ArrayList iteration order is the order writeBody used, and that
								// shared order is the only thing tying each column value to its
								// element.
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.id = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								// Position is a nested struct with its own mark. Every element
								// gets a new Position before the x and y columns fill it, so an
								// absent x or y column leaves that coordinate at Position's own
								// default.
								input.pushMark();
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.position = new Position();
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.buildings.iterator();

										while(iterator.hasNext()) {
											BuildingData building = (BuildingData)iterator.next();
											building.position.x = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.buildings.iterator();

										while(iterator.hasNext()) {
											BuildingData building = (BuildingData)iterator.next();
											building.position.y = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								// Closes the position mark pushed for the buildings' coordinates.
								input.popReset();
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									int ordinal = StreamCodec.readInt(input);
									// Ordinals outside 0 to values().length - 1 decode as
									// BuildingType.DEFAULT instead of throwing. With five
									// constants, for example, both 5 and -1 become DEFAULT, so an
									// unknown ordinal is not preserved when the message is encoded
									// again.
									building.type = ordinal >= 0 && ordinal < BuildingType.values().length?BuildingType.values()[ordinal]:BuildingType.DEFAULT;
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.level = StreamCodec.readInt(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									// Times travel as millisecond longs and are wrapped in new
									// Date objects here.
									building.trainStartTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.buildEndTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									// For buildings, timerTotalTime is decoded as a Date, while
									// the obstacle column of the same name is kept as a raw long.
									building.timerTotalTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.lastCollectionTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									// Unlike the neighbouring time columns, upgradeEndTime stays a
									// raw long, matching writeBody's longValue() call. Giving the
									// reader and writer different types here would shift every
									// later column.
									building.upgradeEndTime = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									building.boostEndTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								// The per-building queues form a nested list: first one count per
								// building, then each member column across all summaries of all
								// buildings, in building order.
								input.pushMark();
								iterator = this.world.buildings.iterator();

								int summaryCount;
								long summaryTotal = 0L;
								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									// reserved grows by each count already accepted, so the sum of
									// all queue sizes, not only each size alone, must fit in the
									// bytes remaining. If the first count was 4 and available()
									// reports 6 at the second check, a second count of 2 gives 6
									// and passes, while 3 gives 7 and throws IOException.
									summaryCount = readCount(input, summaryTotal);
									summaryTotal += summaryCount;
									building.unitQueue = new ArrayList(summaryCount);

									for(int i = 0; i < summaryCount; ++i) {
										UnitSummary summary = new UnitSummary();
										building.unitQueue.add(summary);
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.buildings.iterator();

										while(iterator.hasNext()) {
											BuildingData building = (BuildingData)iterator.next();
											// The inner loop walks each building's queue in turn,
											// so the column holds the first building's summaries,
											// then the second's; a building with an empty queue
											// contributes nothing.
											Iterator summaryIterator = building.unitQueue.iterator();

											while(summaryIterator.hasNext()) {
												UnitSummary summary = (UnitSummary)summaryIterator.next();
												int ordinal = StreamCodec.readInt(input);
												// The same out-of-range fallback to DEFAULT applies
												// to queued unit types.
												summary.type = ordinal >= 0 && ordinal < UnitType.values().length?UnitType.values()[ordinal]:UnitType.DEFAULT;
											}
										}
										break;
									case RETURN:
										return;
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.buildings.iterator();

										while(iterator.hasNext()) {
											BuildingData building = (BuildingData)iterator.next();
											Iterator summaryIterator = building.unitQueue.iterator();

											while(summaryIterator.hasNext()) {
												UnitSummary summary = (UnitSummary)summaryIterator.next();
												summary.count = StreamCodec.readInt(input);
											}
										}
										break;
									case RETURN:
										return;
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.buildings.iterator();

										while(iterator.hasNext()) {
											BuildingData building = (BuildingData)iterator.next();
											Iterator summaryIterator = building.unitQueue.iterator();

											while(summaryIterator.hasNext()) {
												UnitSummary summary = (UnitSummary)summaryIterator.next();
												summary.level = StreamCodec.readInt(input);
											}
										}
										break;
									case RETURN:
										return;
									}
								}

								// Closes the unit-queue mark.
								input.popReset();
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.buildings.iterator();

								while(iterator.hasNext()) {
									BuildingData building = (BuildingData)iterator.next();
									// workerCount is the last building column, read after the
									// unit-queue block is closed.
									building.workerCount = StreamCodec.readInt(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						// Closes the buildings mark pushed before the building count.
						input.popReset();
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						input.pushMark();
						// World units follow the same pattern as buildings: a bounded count, empty
						// elements, then columns.
						int unitCount = readCount(input, 0L);
						this.world.units = new ArrayList(unitCount);

						for(int i = 0; i < unitCount; ++i) {
							UnitData unit = new UnitData();
							this.world.units.add(unit);
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.units.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									// Unit ids are longs, while the action ids in placements are
									// ints.
									unit.unitId = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								input.pushMark();
								iterator = this.world.units.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									unit.position = new Position();
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.units.iterator();

										while(iterator.hasNext()) {
											UnitData unit = (UnitData)iterator.next();
											unit.position.x = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.units.iterator();

										while(iterator.hasNext()) {
											UnitData unit = (UnitData)iterator.next();
											unit.position.y = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								input.popReset();
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.units.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									int ordinal = StreamCodec.readInt(input);
									// Out-of-range unit type ordinals decode as UnitType.DEFAULT.
									unit.type = ordinal >= 0 && ordinal < UnitType.values().length?UnitType.values()[ordinal]:UnitType.DEFAULT;
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.units.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									unit.level = StreamCodec.readInt(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.units.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									// buildingId is a plain long column; nothing here checks it
									// against the decoded building ids.
									unit.buildingId = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						// Closes the world units mark.
						input.popReset();
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						// The research fields are single values inside the world block, with no
						// mark of their own.
						this.world.researchEndTime = new Date(StreamCodec.readLong(input));
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						int researchOrdinal = StreamCodec.readInt(input);
						// Research type reuses UnitType, with the same fallback to DEFAULT for
						// out-of-range ordinals.
						this.world.researchType = researchOrdinal >= 0 && researchOrdinal < UnitType.values().length?UnitType.values()[researchOrdinal]:UnitType.DEFAULT;
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						this.world.researchLevel = StreamCodec.readInt(input);
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						// keys are stored first, then the values in the same order
						ArrayList sizes = new ArrayList();
						// sizes, keyLists and valueLists each hold a single entry at index 0,
						// serving only as holders for this one map.
						this.world.unitLevels = new HashMap<>(0);
						// The map is read as one bounded count, then that many key ordinals, then
						// that many int values, with no mark around it, matching writeBody.
						sizes.add(Integer.valueOf(readCount(input, 0L)));
						ArrayList keyLists = new ArrayList();
						keyLists.add(new ArrayList<>());

						int i;
						for(i = 0; i < ((Integer)sizes.get(0)).intValue(); ++i) {
							int ordinal = StreamCodec.readInt(input);
							UnitType unitType = ordinal >= 0 && ordinal < UnitType.values().length?UnitType.values()[ordinal]:UnitType.DEFAULT;
							((List)keyLists.get(0)).add(unitType);
						}

						ArrayList valueLists = new ArrayList();
						valueLists.add(new ArrayList<>());

						for(i = 0; i < ((Integer)sizes.get(0)).intValue(); ++i) {
							Integer level = StreamCodec.readInt(input);
							((List)valueLists.get(0)).add(level);
						}

						List keys = (List)keyLists.get(0);
						List values = (List)valueLists.get(0);

						for(i = 0; i < ((Integer)sizes.get(0)).intValue(); ++i) {
							// Keys and values pair by position. Distinct out-of-range ordinals all
							// become DEFAULT and a repeated key is overwritten by the later put,
							// so the map can hold fewer entries than the count; keys [-1, 99] with
							// values [3, 4] leave the single entry DEFAULT=4.
							this.world.unitLevels.put((UnitType)keys.get(i), (Integer)values.get(i));
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						input.pushMark();
						// Obstacles follow the same bounded-count and column pattern as buildings
						// and units.
						int obstacleCount = readCount(input, 0L);
						this.world.obstacles = new ArrayList(obstacleCount);

						for(int i = 0; i < obstacleCount; ++i) {
							ObstacleDataMessage obstacle = new ObstacleDataMessage();
							this.world.obstacles.add(obstacle);
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.obstacles.iterator();

								while(iterator.hasNext()) {
									ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
									obstacle.obstacleId = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								input.pushMark();
								iterator = this.world.obstacles.iterator();

								while(iterator.hasNext()) {
									ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
									obstacle.position = new Position();
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.obstacles.iterator();

										while(iterator.hasNext()) {
											ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
											obstacle.position.x = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								if(input.available() != 0) {
									switch(this.readFieldAction(16, input)) {
									case READ:
										iterator = this.world.obstacles.iterator();

										while(iterator.hasNext()) {
											ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
											obstacle.position.y = StreamCodec.readFloat(input);
										}
										break;
									case RETURN:
										return;
									}
								}

								input.popReset();
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.obstacles.iterator();

								while(iterator.hasNext()) {
									ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
									int ordinal = StreamCodec.readInt(input);
									// Out-of-range obstacle ordinals fall back to BUSH rather than
									// to a DEFAULT constant.
									obstacle.type = ordinal >= 0 && ordinal < ObstacleType.values().length?ObstacleType.values()[ordinal]:ObstacleType.BUSH;
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.obstacles.iterator();

								while(iterator.hasNext()) {
									ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
									// clearEndTime is decoded as a Date from a millisecond long.
									obstacle.clearEndTime = new Date(StreamCodec.readLong(input));
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.world.obstacles.iterator();

								while(iterator.hasNext()) {
									ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
									// Obstacle timerTotalTime is kept as a raw long, and writeBody
									// writes it with longValue() to match.
									obstacle.timerTotalTime = StreamCodec.readLong(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						input.popReset();
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						// lastVegetationRespawn is the last world member, read just before the
						// world mark is popped.
						this.world.lastVegetationRespawn = new Date(StreamCodec.readLong(input));
						break;
					case RETURN:
						return;
					}
				}

				// Closes the world mark pushed at the start of the world block.
				input.popReset();
				break;
			case RETURN:
				return;
			}
		}

		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				input.pushMark();
				// Placements are a top-level list bounded by readCount like the world lists.
				int placementCount = readCount(input, 0L);
				this.placements = new ArrayList(placementCount);

				for(int i = 0; i < placementCount; ++i) {
					Action action = new Action();
					this.placements.add(action);
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							// Action ids are read as ints, to match writeBody's writeInt.
							action.actionId = StreamCodec.readInt(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							int ordinal = StreamCodec.readInt(input);
							// Out-of-range command ordinals decode as ActionType.DEFAULT.
							action.command = ordinal >= 0 && ordinal < ActionType.values().length?ActionType.values()[ordinal]:ActionType.DEFAULT;
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							action.elementId = StreamCodec.readLong(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						input.pushMark();
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							action.position = new Position();
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.placements.iterator();

								while(iterator.hasNext()) {
									Action action = (Action)iterator.next();
									action.position.x = StreamCodec.readFloat(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.placements.iterator();

								while(iterator.hasNext()) {
									Action action = (Action)iterator.next();
									action.position.y = StreamCodec.readFloat(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						input.popReset();
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							action.time = new Date(StreamCodec.readLong(input));
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.placements.iterator();

						while(iterator.hasNext()) {
							Action action = (Action)iterator.next();
							// extra is the only string column; it uses readString, paired with
							// writeString in writeBody.
							action.extra = StreamCodec.readString(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				// Closes the placements mark.
				input.popReset();
				break;
			case RETURN:
				return;
			}
		}

		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				// The combat times sit at top level, outside any mark.
				this.combatStartTime = new Date(StreamCodec.readLong(input));
				break;
			case RETURN:
				return;
			}
		}

		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				this.combatEndTime = new Date(StreamCodec.readLong(input));
				break;
			case RETURN:
				return;
			}
		}

		if(input.available() != 0) {
			switch(this.readFieldAction(16, input)) {
			case READ:
				input.pushMark();
				// Deployed units reuse UnitData and are decoded with the same columns as
				// world.units.
				int deployedCount = readCount(input, 0L);
				this.deployedUnits = new ArrayList(deployedCount);

				for(int i = 0; i < deployedCount; ++i) {
					UnitData unit = new UnitData();
					this.deployedUnits.add(unit);
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.deployedUnits.iterator();

						while(iterator.hasNext()) {
							UnitData unit = (UnitData)iterator.next();
							unit.unitId = StreamCodec.readLong(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						input.pushMark();
						iterator = this.deployedUnits.iterator();

						while(iterator.hasNext()) {
							UnitData unit = (UnitData)iterator.next();
							unit.position = new Position();
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.deployedUnits.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									unit.position.x = StreamCodec.readFloat(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						if(input.available() != 0) {
							switch(this.readFieldAction(16, input)) {
							case READ:
								iterator = this.deployedUnits.iterator();

								while(iterator.hasNext()) {
									UnitData unit = (UnitData)iterator.next();
									unit.position.y = StreamCodec.readFloat(input);
								}
								break;
							case RETURN:
								return;
							}
						}

						input.popReset();
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.deployedUnits.iterator();

						while(iterator.hasNext()) {
							UnitData unit = (UnitData)iterator.next();
							int ordinal = StreamCodec.readInt(input);
							unit.type = ordinal >= 0 && ordinal < UnitType.values().length?UnitType.values()[ordinal]:UnitType.DEFAULT;
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.deployedUnits.iterator();

						while(iterator.hasNext()) {
							UnitData unit = (UnitData)iterator.next();
							unit.level = StreamCodec.readInt(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				if(input.available() != 0) {
					switch(this.readFieldAction(16, input)) {
					case READ:
						iterator = this.deployedUnits.iterator();

						while(iterator.hasNext()) {
							UnitData unit = (UnitData)iterator.next();
							unit.buildingId = StreamCodec.readLong(input);
						}
						break;
					case RETURN:
						return;
					}
				}

				// This is the last field, so control simply falls through to the empty default
				// label and the method ends.
				input.popReset();
			default:
			}
		}
	}


	// Legacy layout: every field is preceded by a 42 marker, skipped for the first one when already consumed.
	protected void readFields(MarkableInputStream input, boolean markerConsumed) throws IOException {
		// Every marker is read as a four-byte int through StreamCodec and consumed even when it is
		// not 42. A mismatch or an exhausted stream ends decoding there, and the nesting means
		// only a leading run of fields can be set: deployedUnits is reached only when every
		// earlier marker matched.
		if(markerConsumed || input.available() != 0 && StreamCodec.readInt(input) == 42) {
			this.battleId = StreamCodec.readLong(input);
			if(input.available() != 0 && StreamCodec.readInt(input) == 42) {
				this.world = new WorldData();
				// Decoding of the world's members is handed to WorldData.readLegacyFields.
				this.world.readLegacyFields(input, false);
				if(input.available() != 0 && StreamCodec.readInt(input) == 42) {
					// The placement count gets the same bound as in the tagged layout, before the
					// list is allocated.
					int count = readCount(input, 0L);
					this.placements = new ArrayList(count);

					for(int i = 0; i < count; ++i) {
						Action action = new Action();
						// Each Action decodes all of its members before the next one starts,
						// element by element, unlike the column order of the tagged layout.
						action.readFieldsPrefixed(input, false);
						this.placements.add(action);
					}

					if(input.available() != 0 && StreamCodec.readInt(input) == 42) {
						this.combatStartTime = new Date(StreamCodec.readLong(input));
						if(input.available() != 0 && StreamCodec.readInt(input) == 42) {
							this.combatEndTime = new Date(StreamCodec.readLong(input));
							if(input.available() != 0 && StreamCodec.readInt(input) == 42) {
								// count is reused for the deployed units list and bounded again
								// against the bytes left at this point.
								count = readCount(input, 0L);
								this.deployedUnits = new ArrayList(count);

								for(int i = 0; i < count; ++i) {
									UnitData unit = new UnitData();
									// Each deployed unit decodes itself through
									// readFieldsWithHeader before it is added.
									unit.readFieldsWithHeader(input, false);
									this.deployedUnits.add(unit);
								}

							}
						}
					}
				}
			}
		}
	}


	// Every element takes at least one byte of the remaining input, beyond those already announced.
	private static int readCount(MarkableInputStream input, long reserved) throws IOException {
		// Negative counts and counts larger than the bytes left are rejected before any list is
		// allocated, so a corrupt count cannot request a huge ArrayList capacity. reserved + count
		// is computed as a long and cannot overflow for any int count. With 3 bytes available and
		// reserved 0, a count of 3 passes and 4 throws.
		int count = StreamCodec.readInt(input);
		if(count < 0 || reserved + count > input.available()) {
			throw new IOException("Invalid element count: " + count);
		}
		return count;
	}


	/**
	 * Writes the tagged layout that readFields(MarkableInputStream) parses. A byte 16 precedes
	 * every field, and beginLength/endLength wrap the world, each list, each position block and
	 * the unit-queue block at the points where the reader pushes and pops marks. Every boxed
	 * number, Date and enum in the message must be non-null, or the unboxing, getTime or ordinal
	 * call throws NullPointerException.
	 */
	@Override
	public void writeBody(BackpatchOutputStream output) throws IOException {
		output.write(16);
		StreamCodec.writeLong(output, this.battleId.longValue());
		output.write(16);
		// Opens the world block, which is closed by the endLength just before the placements
		// field.
		output.beginLength();
		output.write(16);
		StreamCodec.writeLong(output, this.world.worldId.longValue());
		output.write(16);
		StreamCodec.writeLong(output, this.world.userId.longValue());
		output.write(16);
		// Opens the buildings block: the size goes first without a tag, then one tagged column per
		// member.
		output.beginLength();
		StreamCodec.writeInt(output, this.world.buildings.size());
		output.write(16);
		Iterator iterator = this.world.buildings.iterator();

		BuildingData building;
		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.id.longValue());
		}

		output.write(16);
		// Position block for all buildings: every x value, then every y value.
		output.beginLength();
		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeFloat(output, building.position.x.floatValue());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeFloat(output, building.position.y.floatValue());
		}

		output.endLength();
		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			// Enums are written by ordinal; the reader maps any ordinal it cannot resolve to a
			// fallback constant.
			StreamCodec.writeInt(output, building.type.ordinal());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeInt(output, building.level.intValue());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.trainStartTime.getTime());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.buildEndTime.getTime());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.timerTotalTime.getTime());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.lastCollectionTime.getTime());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			// upgradeEndTime is written as a raw long, unlike the Date columns around it.
			StreamCodec.writeLong(output, building.upgradeEndTime.longValue());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeLong(output, building.boostEndTime.getTime());
		}

		output.write(16);
		// Unit-queue block: every building's queue size first, then type, count and level columns
		// over all summaries in building order. Queues of sizes 2 and 0 give sizes 2,0, then two
		// type ints, two count ints and two level ints.
		output.beginLength();
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeInt(output, building.unitQueue.size());
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();

			UnitSummary summary;
			// The write sits in the for-update clause, so it runs after the body has assigned
			// summary for the current element.
			for(Iterator summaryIterator = building.unitQueue.iterator(); summaryIterator.hasNext(); StreamCodec.writeInt(output, summary.type.ordinal())) {
				summary = (UnitSummary)summaryIterator.next();
			}
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();

			UnitSummary summary;
			for(Iterator summaryIterator = building.unitQueue.iterator(); summaryIterator.hasNext(); StreamCodec.writeInt(output, summary.count.intValue())) {
				summary = (UnitSummary)summaryIterator.next();
			}
		}

		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();

			UnitSummary summary;
			for(Iterator summaryIterator = building.unitQueue.iterator(); summaryIterator.hasNext(); StreamCodec.writeInt(output, summary.level.intValue())) {
				summary = (UnitSummary)summaryIterator.next();
			}
		}

		// Closes the unit-queue block; workerCount follows as a plain building column.
		output.endLength();
		output.write(16);
		iterator = this.world.buildings.iterator();

		while(iterator.hasNext()) {
			building = (BuildingData)iterator.next();
			StreamCodec.writeInt(output, building.workerCount.intValue());
		}

		// Closes the buildings block.
		output.endLength();
		output.write(16);
		// Opens the world units block, laid out like buildings but with unit columns.
		output.beginLength();
		StreamCodec.writeInt(output, this.world.units.size());
		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeLong(output, unit.unitId.longValue());
		}

		output.write(16);
		output.beginLength();
		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeFloat(output, unit.position.x.floatValue());
		}

		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeFloat(output, unit.position.y.floatValue());
		}

		output.endLength();
		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeInt(output, unit.type.ordinal());
		}

		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeInt(output, unit.level.intValue());
		}

		output.write(16);
		iterator = this.world.units.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeLong(output, unit.buildingId.longValue());
		}

		// Closes the world units block.
		output.endLength();
		output.write(16);
		StreamCodec.writeLong(output, this.world.researchEndTime.getTime());
		output.write(16);
		StreamCodec.writeInt(output, this.world.researchType.ordinal());
		output.write(16);
		StreamCodec.writeInt(output, this.world.researchLevel.intValue());
		output.write(16);
		// The map gets no length block of its own: its size, then every key, then every value.
		StreamCodec.writeInt(output, this.world.unitLevels.size());
		// remembers the key order so the values are written in the same order
		HashMap keyOrder = new HashMap();
		keyOrder.put(this.world.unitLevels, new ArrayList());

		UnitType unitType;
		Iterator keyIterator;
		// Each key is written as its ordinal and also recorded, in HashMap iteration order, in the
		// list stored under the map itself in keyOrder.
		for(keyIterator = this.world.unitLevels.keySet().iterator(); keyIterator.hasNext(); ((List)keyOrder.get(this.world.unitLevels)).add(unitType)) {
			unitType = (UnitType)keyIterator.next();
			StreamCodec.writeInt(output, unitType.ordinal());
		}

		keyIterator = ((List)keyOrder.get(this.world.unitLevels)).iterator();

		// Values are looked up for each recorded key, so value i always belongs to key i, which is
		// how readFields pairs them.
		while(keyIterator.hasNext()) {
			unitType = (UnitType)keyIterator.next();
			StreamCodec.writeInt(output, ((Integer)this.world.unitLevels.get(unitType)).intValue());
		}

		output.write(16);
		// Opens the obstacles block.
		output.beginLength();
		StreamCodec.writeInt(output, this.world.obstacles.size());
		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			StreamCodec.writeLong(output, obstacle.obstacleId.longValue());
		}

		output.write(16);
		output.beginLength();
		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			StreamCodec.writeFloat(output, obstacle.position.x.floatValue());
		}

		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			StreamCodec.writeFloat(output, obstacle.position.y.floatValue());
		}

		output.endLength();
		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			StreamCodec.writeInt(output, obstacle.type.ordinal());
		}

		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			StreamCodec.writeLong(output, obstacle.clearEndTime.getTime());
		}

		output.write(16);
		iterator = this.world.obstacles.iterator();

		while(iterator.hasNext()) {
			ObstacleDataMessage obstacle = (ObstacleDataMessage)iterator.next();
			// Obstacle timerTotalTime is written as a raw long, matching the reader.
			StreamCodec.writeLong(output, obstacle.timerTotalTime.longValue());
		}

		output.endLength();
		output.write(16);
		StreamCodec.writeLong(output, this.world.lastVegetationRespawn.getTime());
		// Closes the world block opened after battleId.
		output.endLength();
		output.write(16);
		// Opens the placements block.
		output.beginLength();
		StreamCodec.writeInt(output, this.placements.size());
		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeInt(output, action.actionId.intValue());
		}

		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeInt(output, action.command.ordinal());
		}

		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeLong(output, action.elementId.longValue());
		}

		output.write(16);
		output.beginLength();
		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeFloat(output, action.position.x.floatValue());
		}

		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeFloat(output, action.position.y.floatValue());
		}

		output.endLength();
		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			StreamCodec.writeLong(output, action.time.getTime());
		}

		output.write(16);
		iterator = this.placements.iterator();

		while(iterator.hasNext()) {
			Action action = (Action)iterator.next();
			// extra goes through writeString, paired with readString in the reader.
			StreamCodec.writeString(output, action.extra);
		}

		// Closes the placements block.
		output.endLength();
		output.write(16);
		// The combat times are written at top level, outside any length block.
		StreamCodec.writeLong(output, this.combatStartTime.getTime());
		output.write(16);
		StreamCodec.writeLong(output, this.combatEndTime.getTime());
		output.write(16);
		// Opens the deployed units block, laid out like the world units.
		output.beginLength();
		StreamCodec.writeInt(output, this.deployedUnits.size());
		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeLong(output, unit.unitId.longValue());
		}

		output.write(16);
		output.beginLength();
		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeFloat(output, unit.position.x.floatValue());
		}

		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeFloat(output, unit.position.y.floatValue());
		}

		output.endLength();
		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeInt(output, unit.type.ordinal());
		}

		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeInt(output, unit.level.intValue());
		}

		output.write(16);
		iterator = this.deployedUnits.iterator();

		while(iterator.hasNext()) {
			UnitData unit = (UnitData)iterator.next();
			StreamCodec.writeLong(output, unit.buildingId.longValue());
		}

		// Closes the deployed units block; no trailing tag or marker follows.
		output.endLength();
	}


	/**
	 * Writes the legacy layout read by readFields(input, markerConsumed): an int 42 before each
	 * top-level field, with the world, each action and each deployed unit written by their own
	 * readBody. Lists carry a plain int count and no length block.
	 */
	@Override
	public void readBody(BackpatchOutputStream output) throws IOException {
		StreamCodec.writeInt(output, 42);
		StreamCodec.writeLong(output, this.battleId.longValue());
		StreamCodec.writeInt(output, 42);
		this.world.readBody(output);
		StreamCodec.writeInt(output, 42);
		StreamCodec.writeInt(output, this.placements.size());

		Iterator iterator;
		Action action;
		// The element's readBody call sits in the for-update clause, so it runs after the body has
		// assigned action.
		for(iterator = this.placements.iterator(); iterator.hasNext(); action.readBody(output)) {
			action = (Action)iterator.next();
		}

		StreamCodec.writeInt(output, 42);
		StreamCodec.writeLong(output, this.combatStartTime.getTime());
		StreamCodec.writeInt(output, 42);
		StreamCodec.writeLong(output, this.combatEndTime.getTime());
		StreamCodec.writeInt(output, 42);
		StreamCodec.writeInt(output, this.deployedUnits.size());

		UnitData unit;
		// Same pattern as for placements: each unit writes itself after being assigned in the loop
		// body.
		for(iterator = this.deployedUnits.iterator(); iterator.hasNext(); unit.readBody(output)) {
			unit = (UnitData)iterator.next();
		}

	}


	@Override
	public String toString() {
		// The id is labelled iD, and each part relies on the toString of the world, the lists and
		// Date.
		String idPart = "iD=" + this.battleId;
		String worldPart = ", world=" + this.world;
		String placementsPart = ", placements=" + this.placements;
		String startPart = ", combatStartTime=" + this.combatStartTime;
		String endPart = ", combatEndTime=" + this.combatEndTime;
		String deployedPart = ", deployedUnits=" + this.deployedUnits;
		return "ViewBattleResponse [" + idPart + worldPart + placementsPart + startPart + endPart + deployedPart + "]";
	}
}
