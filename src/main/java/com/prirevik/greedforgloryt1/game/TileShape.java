package com.prirevik.greedforgloryt1.game;

/**
 * The shape of a grid cell in the outline mesh (TileMeshBuilder): NONE for a cell that is not blocked (open: merged
 * into the open rectangles), SOLID for a blocked cell surrounded by blocked cells (nothing drawn), the others for the
 * auto-tiled border pieces of blocked cells: A outer corners, B inner corners, C straight edges, D two opposite open
 * diagonals, F edges ending in a corner. Wall strips stop half a cell short at any border piece (edge, cap or corner).
 */
public enum TileShape {
	NONE(true, false, false, false),
	SOLID(false, false, false, false),
	A1(false, false, false, true),
	A2(false, false, false, true),
	A3(false, false, false, true),
	A4(false, false, false, true),
	B1(false, false, false, true),
	B2(false, false, false, true),
	B3(false, false, false, true),
	B4(false, false, false, true),
	C1(false, true, false, false),
	C2(false, true, false, false),
	C3(false, true, false, false),
	C4(false, true, false, false),
	D1(false, false, true, false),
	D2(false, false, true, false),
	F1(false, true, false, false),
	F2(false, true, false, false),
	F3(false, true, false, false),
	F4(false, true, false, false),
	F5(false, true, false, false),
	F6(false, true, false, false),
	F7(false, true, false, false),
	F8(false, true, false, false);

	public final boolean isOpen;
	public final boolean isEdge;
	public final boolean isCap;
	public final boolean isCorner;

	TileShape(boolean isOpen, boolean isEdge, boolean isCap, boolean isCorner) {
		this.isOpen = isOpen;
		this.isEdge = isEdge;
		this.isCap = isCap;
		this.isCorner = isCorner;
	}
}
