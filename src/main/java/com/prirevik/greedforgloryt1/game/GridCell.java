/*
 * Holds one grid cell's fixed row, column and center point, along with mutable occupant, flag and
 * link state, and orders cells by the sum of their world coordinates.
 */
package com.prirevik.greedforgloryt1.game;

import com.prirevik.greedforgloryt1.game.world.Placeable;

import java.io.Serializable;

public class GridCell implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	
	public Placeable occupant;
	public Placeable displayOccupant;	// Also set while something is hovering over the cell
	public boolean marked;
	public boolean blocked;
	public GridCell next;
	public float worldX;
	public float worldY;
	public final int row;
	public final int col;
	public int cachedRow = -1;
	public int cachedCol = -1;
	public boolean flagged;
	public TileShape type;
	public final float centerX;
	public final float centerY;

	/**
	 * The argument must be a GridCell, or the cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return GridCell.this.compareWith((GridCell)o);
	}

	public GridCell(int row, int col, float centerX, float centerY) {
		super();
		this.row = row;
		this.col = col;
		this.centerX = centerX;
		this.centerY = centerY;
	}
	
	/**
	 * Returns -1, 0 or 1 from the sign of the difference between coordinate sums; for example,
	 * (3,2) against (1,1) gives signum(5-2) = 1, and cells with equal sums compare as 0.
	 */
	public int compareWith(GridCell that) {
		return (int)Math.signum(this.worldX + this.worldY - (that.worldX + that.worldY));
	}
}
