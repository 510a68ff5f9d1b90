/*
 * Carries the result of one single-player attack, made of scalar totals and two lists of nested
 * records, and converts it to and from two stream layouts. The stream constructor picks the layout
 * from the first body byte: 42 followed by three zero bytes leads to readFieldsOptional, 43 leads
 * to readFields, and any other value throws. writeBody produces the readFields layout, with a 16
 * before each field and lists stored column by column. readBody produces the readFieldsOptional
 * layout, with the int 42 before each field and lists stored element by element through the nested
 * types' own methods. Fields a shorter stream leaves out keep their initial values.
 */
package com.prirevik.greedforgloryt1.net.message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.prirevik.grunt.net.Message;

public class SinglePlayerAttack extends Message {

	public String nameKey = "";
	/**
	 * Both dates start at the epoch, Date(0), and travel in both layouts as their getTime()
	 * milliseconds.
	 */
	public java.util.Date combatStartTime = new java.util.Date(0);
	public java.util.Date combatEndTime = new java.util.Date(0);
	public Integer goldStolen = 0;
	public Integer ironStolen = 0;
	public Float damageDone = 0.0f;
	public Integer stars = 0;
	public Integer diamondsWon = 0;
	/**
	 * Both lists start empty, and a stream that supplies a count replaces them rather than
	 * appending to them.
	 */
	public List<Action> placements = new ArrayList<Action>(0);
	public List<CombatBuildingExtra> combatBuildingExtras = new ArrayList<CombatBuildingExtra>(0);
	public Boolean didSurrender = false;

	public SinglePlayerAttack() {
		super("SinglePlayerAttack1");
	}
	
	public SinglePlayerAttack(com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		super("SinglePlayerAttack1", in);
		// An empty body is taken as protocol V1, with every field at its initial value.
		if (in.available() != 0) {
			int frame = in.read();
			switch (frame) {
				case 42:
					if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
						setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
						readFieldsOptional(in, true);
					}
					break;
				case 43:
					readFields(in);
					break;
				default:
					throw new RuntimeException("Incompatable grunt version '" + frame + "'");
			}
		} else setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
	}

	protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		// readFieldAction is given 16 before every field. READ decodes the field, RETURN stops
		// parsing with the remaining fields untouched, and any other result moves on to the next
		// field. Because of this, the field order here must match writeBody exactly.
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.nameKey = com.prirevik.grunt.io.StreamCodec.readString(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.combatStartTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.combatEndTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.goldStolen = com.prirevik.grunt.io.StreamCodec.readInt(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.ironStolen = com.prirevik.grunt.io.StreamCodec.readInt(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.damageDone = com.prirevik.grunt.io.StreamCodec.readFloat(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.stars = com.prirevik.grunt.io.StreamCodec.readInt(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.diamondsWon = com.prirevik.grunt.io.StreamCodec.readInt(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					// The mark pushed here is popped by popReset once every placement column has
					// been handled. writeBody brackets the same block with beginLength and
					// endLength.
					in.pushMark();
					// The count is checked against the bytes still available before any element is
					// allocated.
					int placementsCount = checkCount(com.prirevik.grunt.io.StreamCodec.readInt(in), in);
					// Elements are created empty up front because each column that follows fills
					// one field across all of them, in list order.
					this.placements = new ArrayList<Action>(placementsCount);
					for (int i = 0; i < placementsCount; i++) {
						Action nested = new Action();
						this.placements.add(nested);
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								// With two placements, this column holds two ints: the first goes
								// to placements.get(0) and the second to placements.get(1).
								for (Action nested : this.placements) {
									nested.actionId = com.prirevik.grunt.io.StreamCodec.readInt(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (Action nested : this.placements) {
									int enumIndex = com.prirevik.grunt.io.StreamCodec.readInt(in);
									// An index outside the enum, such as -1 or any value at or
									// past ActionType.values().length, becomes ActionType.DEFAULT
									// instead of throwing.
									nested.command = enumIndex >= 0 && enumIndex < ActionType.values().length ? ActionType.values()[enumIndex] : ActionType.DEFAULT;
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (Action nested : this.placements) {
									nested.elementId = com.prirevik.grunt.io.StreamCodec.readLong(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								// Position has its own marked sub-block. Every element gets a new
								// Position before the x and y columns are read, so positions are
								// non-null even when the stream stops inside this block.
								in.pushMark();
								for (Action nested : this.placements) {
									nested.position = new Position();
								}
								if (in.available() != 0) {
									switch (readFieldAction(16, in)) {
										case READ:
											for (Action nested : this.placements) {
												nested.position.x = com.prirevik.grunt.io.StreamCodec.readFloat(in);
											}
											// fall-through
										default:
											break;
										case RETURN:
											return;
									}
								}
								if (in.available() != 0) {
									switch (readFieldAction(16, in)) {
										case READ:
											for (Action nested : this.placements) {
												nested.position.y = com.prirevik.grunt.io.StreamCodec.readFloat(in);
											}
											// fall-through
										default:
											break;
										case RETURN:
											return;
									}
								}
								in.popReset();
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (Action nested : this.placements) {
									nested.time = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (Action nested : this.placements) {
									nested.extra = com.prirevik.grunt.io.StreamCodec.readString(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					in.popReset();
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					in.pushMark();
					// Follows the same scheme as placements: a validated count, empty elements,
					// then one column per CombatBuildingExtra field. buildingId is read as a long
					// and the other four fields as floats.
					int combatBuildingExtrasCount = checkCount(com.prirevik.grunt.io.StreamCodec.readInt(in), in);
					this.combatBuildingExtras = new ArrayList<CombatBuildingExtra>(combatBuildingExtrasCount);
					for (int i = 0; i < combatBuildingExtrasCount; i++) {
						CombatBuildingExtra nested = new CombatBuildingExtra();
						this.combatBuildingExtras.add(nested);
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (CombatBuildingExtra nested : this.combatBuildingExtras) {
									nested.buildingId = com.prirevik.grunt.io.StreamCodec.readLong(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (CombatBuildingExtra nested : this.combatBuildingExtras) {
									nested.goldTotal = com.prirevik.grunt.io.StreamCodec.readFloat(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (CombatBuildingExtra nested : this.combatBuildingExtras) {
									nested.goldRemaining = com.prirevik.grunt.io.StreamCodec.readFloat(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (CombatBuildingExtra nested : this.combatBuildingExtras) {
									nested.ironTotal = com.prirevik.grunt.io.StreamCodec.readFloat(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					if (in.available() != 0) {
						switch (readFieldAction(16, in)) {
							case READ:
								for (CombatBuildingExtra nested : this.combatBuildingExtras) {
									nested.ironRemaining = com.prirevik.grunt.io.StreamCodec.readFloat(in);
								}
								// fall-through
							default:
								break;
							case RETURN:
								return;
						}
					}
					in.popReset();
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					// The last field has no RETURN case, so any result other than READ simply
					// leaves didSurrender as it was.
					this.didSurrender = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
					// fall-through
				default:
					break;
			}
		}
	}

	/**
	 * Reads the layout that readBody writes, where each field is preceded by the int 42. A missing
	 * or different value ends reading and leaves the later fields as they were. forceRead true
	 * skips only the first check, because the constructor has already consumed the leading bytes.
	 */
	protected void readFieldsOptional(com.prirevik.grunt.io.MarkableInputStream in, boolean forceRead) throws IOException {
		if (!forceRead && (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42))return;
		
		this.nameKey = com.prirevik.grunt.io.StreamCodec.readString(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.combatStartTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.combatEndTime = new java.util.Date(com.prirevik.grunt.io.StreamCodec.readLong(in));
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.goldStolen = com.prirevik.grunt.io.StreamCodec.readInt(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.ironStolen = com.prirevik.grunt.io.StreamCodec.readInt(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.damageDone = com.prirevik.grunt.io.StreamCodec.readFloat(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.stars = com.prirevik.grunt.io.StreamCodec.readInt(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.diamondsWon = com.prirevik.grunt.io.StreamCodec.readInt(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		// Unlike readFields, this layout reads list elements whole, one after another, each
		// through readFieldsPrefixed(in, false), after the count has been validated.
		int placementsCount = checkCount(com.prirevik.grunt.io.StreamCodec.readInt(in), in);
		this.placements = new ArrayList<Action>(placementsCount);
		for (int i = 0; i < placementsCount; i++) {
			Action nested = new Action();
			nested.readFieldsPrefixed(in, false);
			this.placements.add(nested);
		}
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		int combatBuildingExtrasCount = checkCount(com.prirevik.grunt.io.StreamCodec.readInt(in), in);
		this.combatBuildingExtras = new ArrayList<CombatBuildingExtra>(combatBuildingExtrasCount);
		for (int i = 0; i < combatBuildingExtrasCount; i++) {
			CombatBuildingExtra nested = new CombatBuildingExtra();
			nested.readFieldsPrefixed(in, false);
			this.combatBuildingExtras.add(nested);
		}
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.didSurrender = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
	}

	/**
	 * Rejects a negative count or one larger than the bytes remaining. For example, with 3 bytes
	 * available a count of 5 throws IOException "Invalid list size 5", while a count of 0 yields
	 * an empty list.
	 */
	private static int checkCount(int count, com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		if (count < 0 || count > in.available()) {
			throw new IOException("Invalid list size " + count);
		}
		return count;
	}

	/**
	 * Writes the readFields layout, with a 16 before each scalar and before each list column. Both
	 * dates, and every Action's command, position and time, must be non-null, because getTime(),
	 * ordinal() and position.x and position.y are called on them.
	 */
	@Override
	public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws IOException {
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeString(out, this.nameKey);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeLong(out, this.combatStartTime.getTime());
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeLong(out, this.combatEndTime.getTime());
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.goldStolen);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.ironStolen);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeFloat(out, this.damageDone);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.stars);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.diamondsWon);
		out.write(16);
		// beginLength opens the placements block, which endLength closes after the extra column.
		// This pairing mirrors the pushMark/popReset pair in readFields.
		out.beginLength();
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.placements.size());
		out.write(16);
		// For placements with actionIds 4 and 9, this writes 4 then 9. The next column writes both
		// command ordinals, and the rest follow the same pattern one field at a time.
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeInt(out, nested.actionId);
		}
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeInt(out, nested.command.ordinal());
		}
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeLong(out, nested.elementId);
		}
		out.write(16);
		// The x and y columns sit inside their own beginLength/endLength pair, matching the nested
		// mark readFields uses for Position.
		out.beginLength();
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.position.x);
		}
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.position.y);
		}
		out.endLength();
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeLong(out, nested.time.getTime());
		}
		out.write(16);
		for (Action nested : this.placements) {
			com.prirevik.grunt.io.StreamCodec.writeString(out, nested.extra);
		}
		out.endLength();
		out.write(16);
		out.beginLength();
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.combatBuildingExtras.size());
		out.write(16);
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			com.prirevik.grunt.io.StreamCodec.writeLong(out, nested.buildingId);
		}
		out.write(16);
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.goldTotal);
		}
		out.write(16);
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.goldRemaining);
		}
		out.write(16);
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.ironTotal);
		}
		out.write(16);
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			com.prirevik.grunt.io.StreamCodec.writeFloat(out, nested.ironRemaining);
		}
		out.endLength();
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeBoolean(out, this.didSurrender);
	}
	
	/**
	 * Writes the readFieldsOptional layout, with the int 42 before each field. Each list is
	 * written as its size followed by every element's own readBody output in list order, so for
	 * the same two placements all of the first element's fields come before any of the second's.
	 */
	@Override
	public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws IOException {
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeString(out, this.nameKey);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeLong(out, this.combatStartTime.getTime());
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeLong(out, this.combatEndTime.getTime());
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.goldStolen);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.ironStolen);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeFloat(out, this.damageDone);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.stars);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.diamondsWon);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		// The size written here is what checkCount validates on the reading side, so it must match
		// the number of elements written after it.
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.placements.size());
		for (Action nested : this.placements) {
			nested.readBody(out);
		}
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.combatBuildingExtras.size());
		for (CombatBuildingExtra nested : this.combatBuildingExtras) {
			nested.readBody(out);
		}
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeBoolean(out, this.didSurrender);
	}
	
	/**
	 * The lists are appended through their own toString, so each element prints as Action or
	 * CombatBuildingExtra format it.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SinglePlayerAttack [");
		sb.append("nameKey=").append(nameKey);
		sb.append(", combatStartTime=").append(combatStartTime);
		sb.append(", combatEndTime=").append(combatEndTime);
		sb.append(", goldStolen=").append(goldStolen);
		sb.append(", ironStolen=").append(ironStolen);
		sb.append(", damageDone=").append(damageDone);
		sb.append(", stars=").append(stars);
		sb.append(", diamondsWon=").append(diamondsWon);
		sb.append(", placements=").append(placements);
		sb.append(", combatBuildingExtras=").append(combatBuildingExtras);
		sb.append(", didSurrender=").append(didSurrender);
		sb.append("]");
		return sb.toString();
	}
}
