package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.io.Serializable;

public class Grid implements Serializable {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private GridCell[][] tiles;
	private GridCell[][] corners;
	private float tileSize;

	public int revision;
	
	private Rectangle bounds = new Rectangle();

	public Grid(int gridWidth, int gridHeight, float tileSize) {

		this.tileSize = tileSize;
		this.width = gridWidth;
		this.height = gridHeight;
		
		bounds.x = -gridWidth * tileSize / 2;
		bounds.y = -gridHeight * tileSize / 2;
		bounds.width = gridWidth * tileSize;
		bounds.height = gridHeight * tileSize;

		tiles = new GridCell[gridWidth][gridHeight];
		
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				tiles[i][j] = new GridCell(i, j, bounds.x + (i * tileSize) + (tileSize / 2), bounds.y + (j * tileSize) + (tileSize / 2));
			}
		}

		corners = new GridCell[gridWidth + 1][gridHeight + 1];
		
		for (int i = 0; i < corners.length; i++) {
			for (int j = 0; j < corners[i].length; j++) {
				corners[i][j] = new GridCell(i, j, bounds.x + (i * tileSize), bounds.y + (j * tileSize));
			}
		}
	}

	/**
	 * Retrieves a grid tile at a given index.
	 * 
	 * @param i
	 *            Index of X.
	 * @param j
	 *            Index of Y.
	 * @return The tile, or null if the index is outside the grid.
	 */
	public GridCell tileAt(int i, int j) {
		if (i < 0 || i >= this.width || j < 0 || j >= this.width) {
			return null;
		}
		return tiles[i][j];
	}
	
	/**
	 * Retrieves a grid corner at a given index.
	 * 
	 * @return The corner, or null if the index is outside the grid.
	 */
	public GridCell cornerAt(int i, int j) {
		if (i < 0 || i > this.width || j < 0 || j > this.width) {
			return null;
		}
		return corners[i][j];
	}
	
	/**
	 * @return The size of a grid tile.
	 */
	public float getTileSize() {
		return tileSize;
	}

	/**
	 * @return The width of the map in tiles.
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * @return The height of the map in tiles.
	 */
	public int getHeight() {
		return height;
	}

	public void clearPiece(Placeable piece) {
		// Remove the piece from every tile and corner it occupies

		for (int i = 0; i < tiles.length; i++) {		
			for (int j = 0; j < tiles[i].length; j++) {
				if (tiles[i][j].occupant != null && tiles[i][j].occupant.equals(piece)) {
					tiles[i][j].occupant = null;
					tiles[i][j].displayOccupant = null;
				}
			}
		}
		for (int i = 0; i < corners.length; i++) {		
			for (int j = 0; j < corners[i].length; j++) {
				if (corners[i][j].occupant != null && corners[i][j].occupant.equals(piece)) {
					corners[i][j].occupant = null;
				}
			}
		}
	}

	public void restorePiece(Placeable piece) {
		// Reset the tiles the piece is displayed on to their real occupant
		for (int i = 0; i < tiles.length; i++) {	
			for (int j = 0; j < tiles[i].length; j++) {
				if (i >= 0 && j >= 0 && i < width && j < height) {
					if (tiles[i][j].displayOccupant != null && tiles[i][j].displayOccupant.equals(piece)) {
						tiles[i][j].displayOccupant = tiles[i][j].occupant;
					}
				}
			}
		}
	}
	
	public void placeAt(Placeable piece, int indexX, int indexY) {
		for (int i = 0; i < piece.getLevel(); i++) {
			for (int j = 0; j < piece.getLevel(); j++) {
				tiles[indexX + i][indexY + j].occupant = piece;
				tiles[indexX + i][indexY + j].displayOccupant = piece;
			}
		}
		for (int i = 1; i < piece.getLevel(); i++) {
			for (int j = 1; j < piece.getLevel(); j++) {
				corners[indexX + i][indexY + j].occupant = piece;
			}
		}
	}

	public void setHoverAt(Placeable piece, int indexX, int indexY) {
		for (int i = 0; i < piece.getLevel(); i++) {
			for (int j = 0; j < piece.getLevel(); j++) {
				int a = indexX + i;
				int b = indexY + j;
				
				if (a >= 0 && b >= 0 && a < width && b < height) {
					tiles[indexX + i][indexY + j].displayOccupant = piece;
				}
			}
		}	
	}

	/**
	 * Registers that a piece has been placed somewhere on the grid.
	 * 
	 * @param snap If true, will automatically align to the nearest grid coordinates.
	 */
	public void placePiece(Placeable piece, boolean snap) {
		if (snap) {
			snapPieceToGrid(piece);
		}
		int x = this.columnAt(piece.getPosition().x - (((float)piece.getLevel() * this.getTileSize() / 2)));
		int y = this.rowAt(piece.getPosition().z - (((float)piece.getLevel() * this.getTileSize() / 2)));
		this.placeAt (piece, x, y);
	}

	/**
	 * Registers that a piece is hovering over a spot, but not officially there yet
	 * 
	 * @param snap If true, will automatically align to the nearest grid coordinates.
	 */
	public void hoverPiece(Placeable piece, boolean snap) {
		if (snap) {
			snapPieceToGrid(piece);
		}
		int x = this.columnAt(piece.getPosition().x - (((float)piece.getLevel() * this.getTileSize() / 2)));
		int y = this.rowAt(piece.getPosition().z - (((float)piece.getLevel() * this.getTileSize() / 2)));

		this.setHoverAt (piece, x, y);
	}
	
	/**
	 * Gets a column in grid coordinates for a given x position.
	 * 
	 * @param x X position to test.
	 */
	public int columnAt(float x) {
		return (int)((bounds.width / 2 + x) / tileSize);
	}

	/**
	 * Gets a row in grid coordinates for a given y position.
	 * 
	 * @param y Y position to test.
	 */
	public int rowAt(float y) {
		return (int)((bounds.height / 2 + y) / tileSize);
	}

	/**
	 * Gets the closest column in grid coordinates for a given x position.
	 * 
	 * @param x X position to test.
	 */
	public int roundColumnAt(float x) {
		return Math.round((bounds.width / 2 + x) / tileSize);
	}

	/**
	 * Gets the closest row in grid coordinates for a given y position.
	 * 
	 * @param y Y position to test.
	 */
	public int roundRowAt(float y) {
		return Math.round((bounds.height / 2 + y) / tileSize);
	}
	
	public float columnToX(int col) {
		return bounds.x + col * tileSize;
	}

	public float rowToY(int row) {
		return bounds.y + row * tileSize;
	}

	public void clampToBounds(Vector3 center) {
		center.x = Math.min(center.x, bounds.x + bounds.width);
		center.x = Math.max(center.x, bounds.x);
		center.z = Math.min(center.z, bounds.y + bounds.height);
		center.z = Math.max(center.z, bounds.y);
	}
	
	/**
	 * Snaps a piece's position to the grid.
	 * 
	 * @param piece Piece to snap.
	 */
	public void snapPieceToGrid(Placeable piece) {
		snapToGridCenter(piece.getPosition(), piece.getLevel());
	}
	
	public Vector3 snapToGridCenter(Vector3 ob, int level) {		
		float newPosX, newPosY;
		if (level % 2 == 0) {
			newPosX = ob.x % tileSize;
			newPosY = ob.z % tileSize;
		} else {
			newPosX = (ob.x + tileSize / 2) % tileSize;
			newPosY = (ob.z + tileSize / 2) % tileSize;
		}
		if (newPosX < 0) {
			newPosX += tileSize;
		}
		if (newPosY < 0) {
			newPosY += tileSize;
		}
		if (newPosX > tileSize / 2) { // round up
			ob.x += (tileSize - newPosX);
		} else { // round down
			ob.x -= newPosX;
		}
		if (newPosY > tileSize / 2) {
			ob.z += (tileSize - newPosY);
		} else {
			ob.z -= newPosY;
		}
		
		// Keeps objects in the grid
		if (ob.x - ((float)level * tileSize / 2) < bounds.x) {
			ob.x = bounds.x + ((float)level * tileSize / 2);
		} else if ( ob.x + ((float)level * tileSize / 2) > bounds.x + bounds.width) {
			ob.x = bounds.x + bounds.width - ((float)level * tileSize / 2);
		}
		if (ob.z - ((float)level * tileSize / 2) < bounds.y) {
			ob.z = bounds.y + ((float)level * tileSize / 2);
		} else if (ob.z + ((float)level * tileSize / 2) > bounds.y + bounds.width) {
			ob.z = bounds.y + bounds.width - ((float)level * tileSize / 2);			
		}
		return ob;
	}

	/**
	 * Returns true if the piece can be placed there.
	 * @param piece Piece to test.
	 */
	public boolean canPlacePiece(Placeable piece) {
		// Check that the build location is valid
		int x = this.columnAt(piece.getPosition().x - (((float)piece.getLevel() * this.getTileSize() / 2)));
		int y = this.rowAt(piece.getPosition().z - (((float)piece.getLevel() * this.getTileSize() / 2)));
		for (int i = x; i < x + piece.getLevel(); i++) {
			for (int j = y; j < y + piece.getLevel(); j++) {
				GridCell occ = this.tileAt(i, j);
				if (occ == null) {
					return false;
				}
				if (occ.occupant == null || occ.occupant.equals(piece)) {
					continue;
				}
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Returns true if the given position is vacant.
	 */
	public boolean isAreaFree(Vector2 pos, int radius) {
		int x = this.columnAt(pos.x - ((radius) * this.getTileSize() / 2));
		int y = this.rowAt(pos.y - ((radius) * this.getTileSize() / 2));
		for (int i = x; i < x + radius; i++) {
			for (int j = y; j < y + radius; j++) {
				GridCell occ = this.tileAt(i, j);
				if (occ == null) {
					return false;
				}
				if (occ.occupant == null) {
					continue;
				}
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Returns true if the grid position at the specified point is occupied by a wall.
	 */
	public boolean isWallAt(Vector2 pos) {
		int x = this.columnAt(pos.x);
		int y = this.rowAt(pos.y);
		GridCell occ = this.tileAt(x, y);
		return (occ != null && occ.occupant instanceof Building && ((Building)occ.occupant).getBuildingStats() == BuildingType.WALL); 
	}	
	
	/**
	 * Returns true if (x, y) lies just outside the grid or on a tile that is not blocked.
	 */
	public boolean isOpenAt(float x, float y) {
		boolean valid = false;
		int col = this.columnAt(x);
		int row = this.rowAt(y);
		if (col == -1 || col == this.width) {
			valid = true;
		} else if (row == -1 || row == this.height) {
			valid = true;
		} else {
			GridCell occ = this.tileAt(col, row);
			if (occ != null && !occ.blocked) {
				valid = true;
			}
		}
		
		return valid;
	}	
	
	public GridCell[][] getTiles() {
		return tiles;
	}
}
