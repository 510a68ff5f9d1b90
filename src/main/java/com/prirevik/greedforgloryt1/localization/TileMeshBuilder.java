package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.TileShape;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.WorldManager;

import java.util.Iterator;

/**
 * Generates a static tile mesh from a {@link WorldManager}'s grid and its buildings.
 *
 * Tile rendering happens in four passes:
 * 1. Mark blocked cells from building footprints.
 * 2. Assign a {@link TileShape} to every blocked cell based on its blocked neighbours.
 * 3. Greedily merge open cells into larger rectangles.
 * 4. Build a single mesh: open rectangles as quads, blocked cells as auto-tiled shapes,
 * plus strips along runs of matching shapes.
 */
public class TileMeshBuilder {

    /**
     * Write position into {@link #vertices}, and into the index array while the indices are built.
     */
    private static int writeIndex;

    /**
     * Offset subtracted from scaled x positions: {@code -originX + scaleX * gridX}.
     */
    private static float originX;

    /**
     * Offset subtracted from scaled z positions — see {@link #originX}.
     */
    private static float originY;

    /**
     * Scale from grid x coordinates to mesh positions: {@code 200 / gridHeight}.
     */
    private static float scaleX;

    /**
     * Scale from grid y coordinates to mesh positions: {@code 200 / gridWidth}.
     */
    private static float scaleY;

    /**
     * Vertex buffer packed as {@code [x, y, z, u, v]} per vertex, four vertices per quad.
     * Every quad is written through {@link #writeQuadVertices}.
     */
    private static float[] vertices;

    /** Grid cells indexed {@code cells[x][y]}, taken from the grid. */
    private static GridCell[][] cells;

    /** Cached cell count along the X axis. */
    private static int gridWidth;

    /** Cached cell count along the Y axis. */
    private static int gridHeight;

    /**
     * Offset added to the atlas v coordinates by {@link #writeQuadVertices}. Zero by default,
     * {@code 34} when {@link #buildTileMesh} is called with {@code alternate} set.
     */
    private static int atlasOffset = 0;

    /** Sole entry point — runs the marking, shape, merge, and mesh-write passes into a ready mesh. */
    public static Mesh buildTileMesh(WorldManager config, boolean alternate) {
        // Pick the atlas offset, then rebuild shape assignments and the mesh from the current grid.
        atlasOffset = alternate ? 34 : 0;
        Grid world = config.getConfig();
        cells = world.getTiles();
        gridWidth = world.getWidth();
        gridHeight = world.getHeight();

        clearCells();
        markFootprints(config);
        assignTileShapes(config);
        mergeRects(config);

        return createMesh(config);
    }

    private static void clearCells() {
        for (GridCell[] row : cells) {
            for (GridCell cell : row) {
                cell.blocked = false;
                cell.flagged = false;
                cell.cachedCol = -1;
                cell.cachedRow = -1;
            }
        }
    }

    /** Stamps a one-cell padded footprint for every Building entity into {@link #cells} as blocked. */
    private static void markFootprints(WorldManager config) {
        Grid world = config.getConfig();
        float cellSize = world.getTileSize();

        Iterator iterator = config.getEntities().iterator();

        while (iterator.hasNext()) {
            Building building = (Building) iterator.next();

            int uniformStartX = world.columnAt((building.getPosition().x - ((float) building.getLevel() * cellSize) / 2.0F));
            int uniformStartY = world.rowAt((building.getPosition().z - ((float) building.getLevel() * cellSize) / 2.0F));

            int uniformEndX = uniformStartX + building.getLevel();
            int uniformEndY = uniformStartY + building.getLevel();

            // Pad the footprint by one cell on every side that fits inside the grid.
            int minX = uniformStartX > 0 ? uniformStartX - 1 : uniformStartX;
            int minY = uniformStartY > 0 ? uniformStartY - 1 : uniformStartY;
            int maxX = uniformEndX < gridWidth ? uniformEndX + 1 : uniformEndX;
            int maxY = uniformEndY < gridHeight ? uniformEndY + 1 : uniformEndY;

            for (int x = minX; x < maxX; x++) {
                for (int y = minY; y < maxY; y++) {
                    if (x >= 0 && y >= 0 && x < world.getWidth() && y < world.getHeight()) {
                        cells[x][y].blocked = true;
                    }
                }
            }
        }
    }

    /**
     * Classifies every blocked cell into a {@link TileShape} by reading its four axis
     * neighbours and four diagonal neighbours, then stores the number of quads the shapes
     * need in {@code world.revision} ahead of mesh allocation.
     */
    private static void assignTileShapes(WorldManager config) {
        Grid world = config.getConfig();

        int vertexCount = 0;

        cells = world.getTiles();
        gridWidth = world.getWidth();
        gridHeight = world.getHeight();

        // Walk every cell, reading its four axis neighbours and four diagonal neighbours to
        // pick the shape that matches the surrounding blocked/open mix.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {

                GridCell cell = cells[x][y];
                TileShape shape = TileShape.NONE;

                if (cell.blocked) {
                    boolean solidNorth = isSolidAt(world, x, y + 1);
                    boolean solidSouth = isSolidAt(world, x, y - 1);
                    boolean solidEast = isSolidAt(world, x + 1, y);
                    boolean solidWest = isSolidAt(world, x - 1, y);
                    boolean solidNW = isSolidAt(world, x - 1, y + 1);
                    boolean solidNE = isSolidAt(world, x + 1, y + 1);
                    boolean solidSW = isSolidAt(world, x - 1, y - 1);
                    boolean solidSE = isSolidAt(world, x + 1, y - 1);

                    if ((solidNorth != solidSouth) && (solidWest != solidEast)) {
                        // Both the vertical and the horizontal pair differ, so pick the
                        // matching A1-A4 tile from which sides are blocked.
                        if (solidSouth) {
                            if (solidEast) {
                                shape = TileShape.A1;
                            } else {
                                shape = TileShape.A2;
                            }
                        } else {
                            if (solidEast) {
                                shape = TileShape.A4;
                            } else {
                                shape = TileShape.A3;
                            }
                        }
                    } else if (solidNorth & solidSouth & solidWest & solidEast) {
                        // Every axis neighbour is blocked — the diagonal neighbours decide
                        // between the D1/D2 cases (two opposite diagonals open), the B1-B4
                        // cases (one diagonal open) and a fully surrounded cell (SOLID).
                        if (solidNW || solidSE) {
                            if (solidNE || solidSW) {
                                if (solidNW) {
                                    if (solidNE) {
                                        if (solidSE) {
                                            if (solidSW) {
                                                shape = TileShape.SOLID;
                                            } else {
                                                shape = TileShape.B4;
                                            }
                                        } else {
                                            shape = TileShape.B3;
                                        }
                                    } else {
                                        shape = TileShape.B2;
                                    }
                                } else {
                                    shape = TileShape.B1;
                                }
                            } else {
                                shape = TileShape.D2;
                            }
                        } else {
                            shape = TileShape.D1;
                        }
                    } else {
                        // At least one axis neighbour is open — the first open side picks
                        // the C1-C4 group, and diagonal neighbours pick an F1-F8 variant.
                        if (!solidNorth) {
                            if (!solidSW) {
                                shape = TileShape.F4;
                            } else if (!solidSE) {
                                shape = TileShape.F7;
                            } else {
                                shape = TileShape.C1;
                            }
                        } else if (!solidEast) {
                            if (!solidNW) {
                                shape = TileShape.F1;
                            } else if (!solidSW) {
                                shape = TileShape.F8;
                            } else {
                                shape = TileShape.C2;
                            }
                        } else if (!solidSouth) {
                            if (!solidNE) {
                                shape = TileShape.F2;
                            } else if (!solidNW) {
                                shape = TileShape.F5;
                            } else {
                                shape = TileShape.C3;
                            }
                        } else if (!solidWest) {
                            if (!solidSE) {
                                shape = TileShape.F3;
                            } else if (!solidNE) {
                                shape = TileShape.F6;
                            } else {
                                shape = TileShape.C4;
                            }
                        }
                    }
                }

                // Each shape adds a fixed number of quads; the sum sizes the mesh buffers.
                switch (shape) {
                case A1:
                    vertexCount += 2;
                    break;
                case A2:
                    vertexCount += 1;
                    break;
                case A3:
                    vertexCount += 2;
                    break;
                case A4:
                    vertexCount += 3;
                    break;
                case D1:
                    vertexCount += 4;
                    break;
                case D2:
                    vertexCount += 4;
                    break;
                case B1:
                    vertexCount += 2;
                    break;
                case B2:
                    vertexCount += 3;
                    break;
                case B3:
                    vertexCount += 2;
                    break;
                case B4:
                    vertexCount += 1;
                    break;
                case F1:
                    vertexCount += 2;
                    break;
                case F2:
                    vertexCount += 3;
                    break;
                case F3:
                    vertexCount += 2;
                    break;
                case F4:
                    vertexCount += 1;
                    break;
                case F5:
                    vertexCount += 3;
                    break;
                case F6:
                    vertexCount += 3;
                    break;
                case F7:
                    vertexCount += 2;
                    break;
                case F8:
                    vertexCount += 1;
                    break;
                }

                cell.type = shape;

            }
        }

        world.revision = vertexCount;

    }

    /**
     * Greedily merges open cells into rectangles. For each unflagged cell whose shape is
     * {@code isOpen}, {@link #sizeRect} grows a rectangle and caches its size on the anchor
     * cell; one quad per rectangle is added to {@code world.revision} for {@link #createMesh}.
     */
    private static void mergeRects(WorldManager config) {

        Grid world = config.getConfig();

        int vertexCount = world.revision;

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {

                GridCell cell = cells[x][y];
                TileShape shape = cell.type;

                if (shape.isOpen && !cell.flagged) {
                    sizeRect(cell, x, y);
                    vertexCount++;
                }

                cell.type = shape;
            }
        }

        world.revision = vertexCount;

    }

    /**
     * Grows an open-cell rectangle anchored at {@code (x0, y0)}. For each column along X it
     * sweeps along Y, flagging each cell it covers so {@link #mergeRects} skips them. The
     * extents land on the anchor cell ({@code cachedRow} along X, {@code cachedCol} along Y)
     * for {@link #createMesh} to read back.
     */
    private static void sizeRect(GridCell refCell, int x0, int y0) {

        int maxHeight = Integer.MAX_VALUE;

        int x;
        int y;

        for (x = x0; x < gridWidth; x++) {

            GridCell cell = cells[x][y0];

            if (cell.flagged || !cell.type.isOpen) {
                break;
            }

            cell.flagged = true;

            y = y0;
            while (++y < gridHeight && y < maxHeight) {

                cell = cells[x][y];

                if (cell.flagged || !cell.type.isOpen) {
                    break;
                }

                cell.flagged = true;

            }

            if (maxHeight == Integer.MAX_VALUE) {
                maxHeight = y;
            } else if (y < maxHeight) {
                // A later column ended sooner than the first column did, so the rectangle
                // cannot extend this far — roll back the flags we just set on this column
                // and stop sweeping in X.
                do {
                    y--;
                    cells[x][y].flagged = false;
                } while (y > y0);
                break;
            }

        }

        refCell.cachedRow = x - x0;
        refCell.cachedCol = maxHeight - y0;
    }

    /** Returns whether the cell at {@code (x, y)} is blocked; a null cell counts as not blocked. */
    private static boolean isSolidAt(Grid world, int x, int y) {
        GridCell cell = world.tileAt(x, y);
        boolean solid = cell != null ? cell.blocked : false;
        return solid;
    }

    /**
     * Builds the mesh: sizes the vertex buffer from {@code world.revision}, emits a quad for each
     * merged open rectangle and the quads of each cell's {@link TileShape}, then builds the index
     * buffer.
     */
    private static Mesh createMesh(WorldManager config) {

        Grid world = config.getConfig();
        cells = world.getTiles();

        int vertexCount = world.revision;

        gridWidth = world.getWidth();
        gridHeight = world.getHeight();

        originX = 100.0F;
        originY = 100.0F;

        scaleX = (1.0F / (float) gridHeight) * 200.0F;
        scaleY = (1.0F / (float) gridWidth) * 200.0F;

        vertices = new float[vertexCount * 5 * 4];
        writeIndex = 0;

        for (int gx = 0; gx < gridWidth; gx++) {
            for (int gy = 0; gy < gridHeight; gy++) {

                GridCell cell = cells[gx][gy];

                // Emit one quad for the merged open rectangle anchored at this cell.
                if (cell.cachedCol > 0) {
                    writeQuadVertices(31, 32, 31, 32, (gx + 0.5F), ((gx + 0.5F) + cell.cachedRow), (gy + 0.5F), ((gy + 0.5F) + cell.cachedCol));
                }

                switch (cell.type) {
                case A1:
                    addFaceQuad(0, 32, 32, 0, gx + 0.0F, gy + 0.5F);
                    addWallStripX(31, 32, 32, 0, gx + 1, gy + 0.5F);
                    break;
                case A2:
                    addFaceQuad(32, 0, 32, 0, gx + 0.5F, gy + 0.5F);
                    break;
                case A3:
                    addFaceQuad(32, 0, 0, 32, gx + 0.5F, gy + 0.0F);
                    addWallStripY(32, 0, 30, 31, gx + 0.5F, gy + 1);
                    break;
                case A4:
                    addFaceQuad(0, 32, 0, 32, gx + 0.0F, gy + 0.0F);
                    addWallStripX(30, 31, 0, 32, gx + 1, gy + 0.0F);
                    addWallStripY(0, 32, 30, 31, gx + 0.0F, gy + 1);
                    break;
                case D1:
                    addFaceQuad(64, 32, 0, 32, gx + 0.5F, gy + 0.0F);
                    addFaceQuad(32, 64, 32, 0, gx + 0.0F, gy + 0.5F);
                    addWallStripX(31, 32, 0, 32, gx + 1.5F, gy + 0.0F);
                    addWallStripY(0, 32, 30, 31, gx + 0.0F, gy + 1.5F);
                    break;
                case D2:
                    addFaceQuad(32, 64, 0, 32, gx + 0.0F, gy + 0.0F);
                    addFaceQuad(64, 32, 32, 0, gx + 0.5F, gy + 0.5F);
                    addWallStripX(31, 32, 32, 0, gx + 1.5F, gy + 0.5F);
                    addWallStripY(32, 0, 30, 31, gx + 0.5F, gy + 1.5F);
                    break;
                case B1:
                    addFaceQuad(32, 64, 32, 0, gx + 0.0F, gy + 0.5F);
                    addWallStripY(0, 32, 30, 31, gx + 0.0F, gy + 1.5F);
                    break;
                case B2:
                    addFaceQuad(64, 32, 32, 0, gx + 0.5F, gy + 0.5F);
                    addWallStripX(31, 32, 32, 0, gx + 1.5F, gy + 0.5F);
                    addWallStripY(32, 0, 30, 31, gx + 0.5F, gy + 1.5F);
                    break;
                case B3:
                    addFaceQuad(64, 32, 0, 32, gx + 0.5F, gy + 0.0F);
                    addWallStripX(31, 32, 0, 32, gx + 1.5F, gy + 0.0F);
                    break;
                case B4:
                    addFaceQuad(32, 64, 0, 32, gx + 0.0F, gy + 0.0F);
                    break;
                case F1:
                    addFaceQuad(32, 64, 32, 0, gx + 0.0F, gy + 0.5F);
                    addWallStripY(0, 32, 30, 31, gx + 0.0F, gy + 1.5F);
                    break;
                case F2:
                    addFaceQuad(64, 32, 32, 0, gx + 0.5F, gy + 0.5F);
                    addWallStripX(31, 32, 32, 0, gx + 1.5F, gy + 0.5F);
                    addWallStripY(32, 0, 30, 31, gx + 0.5F, gy + 1.5F);
                    break;
                case F3:
                    addFaceQuad(64, 32, 0, 32, gx + 0.5F, gy + 0.0F);
                    addWallStripX(31, 32, 0, 32, gx + 1.5F, gy + 0.0F);
                    break;
                case F4:
                    addFaceQuad(32, 64, 0, 32, gx + 0.0F, gy + 0.0F);
                    break;
                case F5:
                    addFaceQuad(32, 64, 32, 0, gx + 0.0F, gy + 0.5F);
                    addWallStripY(0, 32, 30, 31, gx + 0.0F, gy + 1.5F);
                    addWallStripX(30, 31, 0, 32, gx + 0.5F, gy + 0.0F);
                    break;
                case F6:
                    addFaceQuad(64, 32, 32, 0, gx + 0.5F, gy + 0.5F);
                    addWallStripX(31, 32, 32, 0, gx + 1.5F, gy + 0.5F);
                    addWallStripY(32, 0, 30, 31, gx + 0.5F, gy + 1.5F);
                    break;
                case F7:
                    addFaceQuad(64, 32, 0, 32, gx + 0.5F, gy + 0.0F);
                    break;
                case F8:
                    addFaceQuad(32, 64, 0, 32, gx + 0.0F, gy + 0.0F);
                    break;
                default:
                    break;
                }
            }
        }

        // Build the quad-to-indices mapping: two triangles per quad.
        short[] indices = new short[vertexCount * 6];
        writeIndex = 0;

        for (int i = 0; i < vertexCount; i++) {

            int i1 = i * 4;

            indices[writeIndex++] = (short) (i1 + 0);
            indices[writeIndex++] = (short) (i1 + 1);
            indices[writeIndex++] = (short) (i1 + 2);
            indices[writeIndex++] = (short) (i1 + 2);
            indices[writeIndex++] = (short) (i1 + 3);
            indices[writeIndex++] = (short) (i1 + 0);

        }

        Mesh terrain = new Mesh(true, vertices.length / 5, indices.length, new VertexAttribute(Usage.Position, 3, "a_position"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        terrain.setVertices(vertices);
        terrain.setIndices(indices);
        return terrain;
    }

    /**
     * Emits a strip quad starting at {@code (gridX, gridY)} that extends along X over the run of
     * cells with a matching shape.
     */
    private static void addWallStripX(int x0, int x1, int y0, int y1, float gridX, float gridY) {

        float maxDist = (int) gridX;
        int y = (int) gridY;

        // Walk along X while cells keep one of the three matching shapes; stop half a cell
        // short if the cell reached is an edge, cap or corner shape.
        TileShape shapeC1 = y0 > y1 ? TileShape.C1 : TileShape.C3;
        TileShape shapeF1 = y0 > y1 ? TileShape.F4 : TileShape.F2;
        TileShape shapeF2 = y0 > y1 ? TileShape.F7 : TileShape.F5;

        for (; maxDist < gridWidth; maxDist++) {

            TileShape shape = cells[(int) maxDist][y].type;

            if (shape == shapeC1 || shape == shapeF1 || shape == shapeF2) {
                continue;
            } else if (shape.isEdge || shape.isCap || shape.isCorner) {
                maxDist -= 0.5F;
            }

            break;
        }

        writeQuadVertices(x0, x1, y0, y1, (gridX - 0.5F), (maxDist + 0.5F), gridY, 0.5F + gridY);
    }

    /**
     * Emits a strip quad starting at {@code (gridX, gridY)} that extends along Y over the run of
     * cells with a matching shape; the counterpart of {@link #addWallStripX}.
     */
    private static void addWallStripY(int x0, int x1, int y0, int y1, float gridX, float gridY) {

        float maxDist = (int) gridY;
        int x = (int) gridX;

        // Walk along Y while cells keep one of the three matching shapes; stop half a cell
        // short if the cell reached is an edge, cap or corner shape.
        TileShape shapeC1 = x0 > x1 ? TileShape.C2 : TileShape.C4;
        TileShape shapeF1 = x0 > x1 ? TileShape.F1 : TileShape.F3;
        TileShape shapeF2 = x0 > x1 ? TileShape.F8 : TileShape.F6;

        for (; maxDist < gridWidth; maxDist++) {

            TileShape shape = cells[x][(int) maxDist].type;

            if (shape == shapeC1 || shape == shapeF1 || shape == shapeF2) {
                continue;
            } else if (shape.isEdge || shape.isCap || shape.isCorner) {
                maxDist -= 0.5F;
            }

            break;
        }

        writeQuadVertices(x0, x1, y0, y1, gridX, gridX + 0.5F, (gridY - 0.5F), 0.5F + maxDist);
    }

    /** Emits a half-cell quad at {@code (x, y)} — thin wrapper over {@link #writeQuadVertices} that supplies the {@code + 0.5F} extents. */
    private static void addFaceQuad(int x0, int x1, int y0, int y1, float x, float y) {

        writeQuadVertices(x0, x1, y0, y1, (float) x, x + 0.5F, (float) y, y + 0.5F);
    }

    /**
     * Writes the four vertices of an axis-aligned quad to the vertex buffer. Each position is
     * {@code (-originX + scaleX * gridX, -0.05f, -originY + scaleY * gridY)}, with texture
     * coordinates taken from the atlas coordinates {@code x0..x1} and {@code y0..y1}.
     */
    private static void writeQuadVertices(int x0, int x1, int y0, int y1, float gridX1, float gridX2, float gridY1, float gridY2) {
        // Shift atlas rows by the current offset before computing V coordinates.
        y0 += atlasOffset;
        y1 += atlasOffset;

        // Normalize atlas coordinates: U by 64, V by 66.
        float u1 = (float) x0 / 64.0F;
        float u2 = (float) x1 / 64.0F;
        float v1 = (float) y0 / 66.0F;
        float v2 = (float) y1 / 66.0F;

        // Map grid coordinates to mesh positions.
        gridX1 = -originX + (scaleX * gridX1);
        gridX2 = -originX + (scaleX * gridX2);
        gridY1 = -originY + (scaleY * gridY1);
        gridY2 = -originY + (scaleY * gridY2);

        // Write the four corners; the indices built in createMesh form the two triangles.
        vertices[writeIndex++] = gridX1;
        vertices[writeIndex++] = -0.05f;
        vertices[writeIndex++] = gridY1;
        vertices[writeIndex++] = u1;
        vertices[writeIndex++] = v1;
        vertices[writeIndex++] = gridX1;
        vertices[writeIndex++] = -0.05f;
        vertices[writeIndex++] = gridY2;
        vertices[writeIndex++] = u1;
        vertices[writeIndex++] = v2;
        vertices[writeIndex++] = gridX2;
        vertices[writeIndex++] = -0.05f;
        vertices[writeIndex++] = gridY2;
        vertices[writeIndex++] = u2;
        vertices[writeIndex++] = v2;
        vertices[writeIndex++] = gridX2;
        vertices[writeIndex++] = -0.05f;
        vertices[writeIndex++] = gridY1;
        vertices[writeIndex++] = u2;
        vertices[writeIndex++] = v1;
    }

}
