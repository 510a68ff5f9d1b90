/*
 * Builds static, textured libGDX meshes lying flat at y = -0.1, each vertex packed as five floats:
 * x, y, z position, then u, v texture coordinates. Every mesh is made of quads of four vertices,
 * split into two triangles by the index pattern 0,1,2 then 2,3,0, offset per quad. The rectangles
 * of the three methods fit edge to edge: the plane covers -100..100, the wall strips and grid
 * corner tiles fill the ring out to 110, and the grid strips reach 150. u and v values above 1
 * give the number of texture repeats across a strip.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

public class MeshBuilder
{
    /**
     * Square from -100 to 100 in x and z with u and v from 0 to 10, so one texture repeat spans 20
     * world units; the vertices go (-,-), (-,+), (+,+), (+,-) in x,z.
     */
    public static Mesh createPlaneMesh()
    {
        // Four vertices of five floats each, and six indices for two triangles.
        float[] PLANE_VERT = new float[20];
        short[] PLANE_INDICES = new short[6];

        float BBSize = 100;

        float yOffset = -0.1f;
        float texRepeat = 10;

        PLANE_VERT[0] = -BBSize;
        PLANE_VERT[1] = yOffset;
        PLANE_VERT[2] = -BBSize;
        PLANE_VERT[3] = 0;
        PLANE_VERT[4] = 0;

        PLANE_VERT[5] = -BBSize;
        PLANE_VERT[6] = yOffset;
        PLANE_VERT[7] = BBSize;
        PLANE_VERT[8] = 0;
        PLANE_VERT[9] = texRepeat;

        PLANE_VERT[10] = BBSize;
        PLANE_VERT[11] = yOffset;
        PLANE_VERT[12] = BBSize;
        PLANE_VERT[13] = texRepeat;
        PLANE_VERT[14] = texRepeat;

        PLANE_VERT[15] = BBSize;
        PLANE_VERT[16] = yOffset;
        PLANE_VERT[17] = -BBSize;
        PLANE_VERT[18] = texRepeat;
        PLANE_VERT[19] = 0;

        // Triangles 0,1,2 and 2,3,0 share the diagonal from vertex 0 to vertex 2.
        PLANE_INDICES[0] = 0;
        PLANE_INDICES[1] = 1;
        PLANE_INDICES[2] = 2;
        PLANE_INDICES[3] = 2;
        PLANE_INDICES[4] = 3;
        PLANE_INDICES[5] = 0;

        // Static mesh sized for exactly 4 vertices and 6 indices; Position (3 floats) followed by
        // TextureCoordinates (2 floats) must match the five-float packing of PLANE_VERT, and
        // a_position and a_texCoord0 are the attribute names a shader binds to.
        Mesh ret = new Mesh( true, 4, 6, new VertexAttribute( Usage.Position, 3, "a_position" ), new VertexAttribute( Usage.TextureCoordinates, 2, "a_texCoord0" ));
        ret.setVertices( PLANE_VERT);
        ret.setIndices(PLANE_INDICES);
        return ret;
    }

    public static Mesh createGridMesh()
    {
        // BBSize is the outer edge of the strips, INNER_SIZE their inner edge, CORNER_SIZE the
        // inner edge of the corner tiles, and PLATE_WIDTH = 150 - 110 the strip width; TILE_SIZE
        // is both the world length of one texture repeat along a strip and the side of a corner
        // tile.
        float BBSize = 150.0f;
        float INNER_SIZE = 110.0f;
        float CORNER_SIZE = 100.0f;
        float PLATE_WIDTH = 40.0f;
        float TILE_SIZE = 10.0f;
        float yOffset = -0.1f;

        // 8 quads x 4 vertices x 5 floats = 160 floats, and 8 quads x 6 indices = 48. Each block
        // below writes 20 floats starting at 20 times its quad number, so adding a quad means
        // growing both arrays and changing the loop bound and the hard-coded offsets.
        float[] GRID_VERT = new float[160];
        short[] GRID_INDICES = new short[48];

        // Generate all of the grid geometry
        {
            // Build the walls
            {
                // Hi X wall strip
                float gridZStart = -BBSize;
                // This strip covers x 110..150 over the full z range -150..150, so uTileSize = 300
                // / 10 = 30 repeats along z and vTileSize = 40 / 10 = 4 across the width.
                float gridZEnd = -gridZStart;
                float uTileSize = ( gridZEnd - gridZStart ) / TILE_SIZE;
                float vTileSize = ( BBSize - INNER_SIZE ) / TILE_SIZE;

                // Quad 0, floats 0-19; u grows along z, and v falls from 4 at x = 110 to 0 at x =
                // 150.
                int addVert = 0;
                GRID_VERT[addVert++] = INNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZStart; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = INNER_SIZE; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZEnd; 		GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = BBSize; 			GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZEnd; 		GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = BBSize; 			GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZStart; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = 0;
            }

            // Lo X wall strip
            {
                float gridZStart = -BBSize;
                float gridZEnd = -gridZStart;
                float uTileSize = ( gridZEnd - gridZStart ) / TILE_SIZE;
                // Mirror of the high-x strip at x -150..-110; the width term is -150 + 110, so
                // vTileSize = -40 / 10 = -4 and v runs from 0 at the outer edge to -4 at the inner
                // edge.
                float vTileSize = ( -BBSize + INNER_SIZE ) / TILE_SIZE;

                // Quad 1, floats 20-39.
                int addVert = 20;
                GRID_VERT[addVert++] = -BBSize;			GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZStart; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = -BBSize; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZEnd; 		GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZEnd; 		GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = gridZStart; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = vTileSize;
            }

            // Lo Z plate strip
            {
                float gridXEnd = INNER_SIZE;
                float platePlaneEnd = -INNER_SIZE - PLATE_WIDTH;

                // This strip spans z -110 to -150, so uTileSize = (-150 + 110) / 10 = -4 along z
                // and vTileSize = (110 + 110) / 10 = 22 along x.
                float uTileSize = ( platePlaneEnd + INNER_SIZE ) / TILE_SIZE;
                float vTileSize = ( gridXEnd + INNER_SIZE ) / TILE_SIZE;

                // Quad 2, floats 40-59; x stops at -110 and 110, so this strip meets the two x
                // strips edge to edge without overlapping them.
                int addVert = 40;
                GRID_VERT[addVert++] = gridXEnd;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = gridXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = platePlaneEnd; 	GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = platePlaneEnd; 	GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = vTileSize;
            }

            // Hi Z plate strip
            {
                float gridXEnd = INNER_SIZE;
                float platePlaneEnd = PLATE_WIDTH + INNER_SIZE;

                // This strip spans z 110 to 150, so uTileSize = 40 / 10 = 4 and vTileSize = 22,
                // with v running from 22 at x = -110 down to 0 at x = 110.
                float uTileSize = ( platePlaneEnd - INNER_SIZE ) / TILE_SIZE;
                float vTileSize = ( gridXEnd + INNER_SIZE ) / TILE_SIZE;

                // Quad 3, floats 60-79.
                int addVert = 60;
                GRID_VERT[addVert++] = -INNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = INNER_SIZE; 		GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = platePlaneEnd; 	GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = vTileSize;
                GRID_VERT[addVert++] = gridXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = platePlaneEnd; 	GRID_VERT[addVert++] = uTileSize;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = gridXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = INNER_SIZE; 		GRID_VERT[addVert++] = 0;			GRID_VERT[addVert++] = 0;
            }

            // Lo X, Lo Z corner tile
            {
                // Each corner tile is one TILE_SIZE square with u and v from 0 to 1, so it shows a
                // single texture copy; this one covers x and z from -110 to -100.
                float cornerXEnd = -INNER_SIZE + TILE_SIZE;
                float cornerZEnd = -INNER_SIZE + TILE_SIZE;

                // Quad 4, floats 80-99.
                int addVert = 80;
                GRID_VERT[addVert++] = -INNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 0;
            }

            // Lo X, Hi Z corner tile
            {
                float cornerXEnd = -INNER_SIZE + TILE_SIZE;
                // cornerZEnd = 100 + 10 = 110, so this tile covers x -110..-100 and z 100..110.
                float cornerZEnd = CORNER_SIZE + TILE_SIZE;

                // Quad 5, floats 100-119.
                int addVert = 100;
                GRID_VERT[addVert++] = -INNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 0;
            }

            // Hi X, Hi Z corner tile
            {
                // Both ends are 110, so this tile covers x and z from 100 to 110.
                float cornerXEnd = CORNER_SIZE + TILE_SIZE;
                float cornerZEnd = CORNER_SIZE + TILE_SIZE;

                // Quad 6, floats 120-139.
                int addVert = 120;
                GRID_VERT[addVert++] = CORNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 0;
            }

            // Hi X, Lo Z corner tile
            {
                float cornerXEnd = CORNER_SIZE + TILE_SIZE;
                // cornerZEnd = -110 + 10 = -100, so this tile covers x 100..110 and z -110..-100.
                float cornerZEnd = -INNER_SIZE + TILE_SIZE;

                // Quad 7, floats 140-159, the last slot in GRID_VERT.
                int addVert = 140;
                GRID_VERT[addVert++] = CORNER_SIZE;		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = CORNER_SIZE; 	GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 1;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = cornerZEnd; 	GRID_VERT[addVert++] = 1;	GRID_VERT[addVert++] = 0;
                GRID_VERT[addVert++] = cornerXEnd; 		GRID_VERT[addVert++] = yOffset; 	GRID_VERT[addVert++] = -INNER_SIZE; 	GRID_VERT[addVert++] = 0;	GRID_VERT[addVert++] = 0;
            }


            // Generate the indices
            {
                // Quad q uses vertices 4q to 4q+3 and writes indices 6q to 6q+5; for q = 7 that
                // puts 28,29,30,30,31,28 into slots 42-47, and the short casts hold because the
                // largest index is 31.
                for (int quadNum = 0; quadNum < 8; quadNum++)
                {
                    int baseIndex = quadNum * 4;
                    int addIndex = quadNum * 6;

                    GRID_INDICES[addIndex++] = (short)(baseIndex);
                    GRID_INDICES[addIndex++] = (short)(baseIndex + 1);
                    GRID_INDICES[addIndex++] = (short)(baseIndex + 2);

                    GRID_INDICES[addIndex++] = (short)(baseIndex + 2);
                    GRID_INDICES[addIndex++] = (short)(baseIndex + 3);
                    // The last write does not advance addIndex, because the next quad works out
                    // its own start from quadNum.
                    GRID_INDICES[addIndex] = (short)baseIndex;
                }
            }
        }


        // The vertex count 160 / 5 = 32 and the index count 48 come from the array lengths, so
        // they follow the arrays if these are resized.
        Mesh ret = new Mesh( true, GRID_VERT.length/5, GRID_INDICES.length, new VertexAttribute( Usage.Position, 3, "a_position" ), new VertexAttribute( Usage.TextureCoordinates, 2, "a_texCoord0" ));
        ret.setVertices( GRID_VERT);
        ret.setIndices( GRID_INDICES );
        return ret;
    }

    /**
     * Writes two meshes into meshContainerArray, which needs at least two slots: slot 0 gets the
     * strips at x 100..110 and -110..-100, slot 1 the strips at z 100..110 and -110..-100, each
     * 200 units long. Whatever those slots held before is overwritten.
     */
    public static void createWallMeshes(Mesh[] meshContainerArray)
    {
        float SMALL_BB_SIZE = 100.0f;
        float LARGE_BB_SIZE = 110.0f;
        float yOffset = -0.1f;
        // tileSize is the number of texture repeats along each 200-unit strip, one repeat per 10
        // units; across the 10-unit width the coordinate runs only from 0 to 1.
        float tileSize = 20;

        {
            // X walls
            {
                float[] WALL_VERT = new float[40];
                short[] WALL_INDICIES = new short[12];

                // Quad 0 lies at x 100..110 for z -100..100; u falls from 20 at z = 100 to 0 at z
                // = -100, and v is 1 on the inner edge and 0 on the outer.
                WALL_VERT[0] = SMALL_BB_SIZE;	WALL_VERT[1] = yOffset; WALL_VERT[2] = SMALL_BB_SIZE;		WALL_VERT[3] = tileSize; WALL_VERT[4] = 1;
                WALL_VERT[5] = LARGE_BB_SIZE; 	WALL_VERT[6] = yOffset; WALL_VERT[7] = SMALL_BB_SIZE; 		WALL_VERT[8] = tileSize; WALL_VERT[9] = 0;
                WALL_VERT[10] = LARGE_BB_SIZE; 	WALL_VERT[11] = yOffset; WALL_VERT[12] = -SMALL_BB_SIZE; 	WALL_VERT[13] = 0; WALL_VERT[14] = 0;
                WALL_VERT[15] = SMALL_BB_SIZE; 	WALL_VERT[16] = yOffset; WALL_VERT[17] = -SMALL_BB_SIZE;	WALL_VERT[18] = 0; WALL_VERT[19] = 1;

                // Quad 1 mirrors it at x -110..-100, again with v = 1 on the inner edge at x =
                // -100.
                WALL_VERT[20] = -SMALL_BB_SIZE; 	WALL_VERT[21] = yOffset; WALL_VERT[22] = -SMALL_BB_SIZE;		WALL_VERT[23] = 0; WALL_VERT[24] = 1;
                WALL_VERT[25] = -LARGE_BB_SIZE; 	WALL_VERT[26] = yOffset; WALL_VERT[27] = -SMALL_BB_SIZE; 		WALL_VERT[28] = 0; WALL_VERT[29] = 0;
                WALL_VERT[30] = -LARGE_BB_SIZE; 	WALL_VERT[31] = yOffset; WALL_VERT[32] = SMALL_BB_SIZE; 		WALL_VERT[33] = tileSize; WALL_VERT[34] = 0;
                WALL_VERT[35] = -SMALL_BB_SIZE; 	WALL_VERT[36] = yOffset; WALL_VERT[37] = SMALL_BB_SIZE;		WALL_VERT[38] = tileSize; WALL_VERT[39] = 1;

                // Same 0,1,2 / 2,3,0 pattern as the grid, which gives the indices
                // 0,1,2,2,3,0,4,5,6,6,7,4.
                for (int quadNum = 0; quadNum < 2; quadNum++)
                {
                    int baseIndex = quadNum * 4;
                    int addIndex = quadNum * 6;

                    WALL_INDICIES[addIndex++] = (short)(baseIndex);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 1);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 2);

                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 2);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 3);
                    WALL_INDICIES[addIndex] = (short)baseIndex;
                }

                // 40 / 5 = 8 vertices and 12 indices.
                meshContainerArray[0] = new Mesh( true, WALL_VERT.length/5, WALL_INDICIES.length, new VertexAttribute( Usage.Position, 3, "a_position" ), new VertexAttribute( Usage.TextureCoordinates, 2, "a_texCoord0" ));
                meshContainerArray[0].setVertices( WALL_VERT);
                meshContainerArray[0].setIndices( WALL_INDICIES );
            }

            // Z walls
            {
                float[] WALL_VERT = new float[40];
                short[] WALL_INDICIES = new short[12];

                // The Z walls swap the roles of u and v: u runs from 1 on the inner edge to 0 on
                // the outer, and v carries the 20 repeats along x; quad 0 covers z 100..110 for x
                // -100..100.
                WALL_VERT[0] = -SMALL_BB_SIZE;	        WALL_VERT[1] = yOffset; WALL_VERT[2] = SMALL_BB_SIZE;		WALL_VERT[3] = 1; WALL_VERT[4] = tileSize;
                WALL_VERT[5] = -SMALL_BB_SIZE; 	        WALL_VERT[6] = yOffset; WALL_VERT[7] = LARGE_BB_SIZE; 	WALL_VERT[8] = 0; WALL_VERT[9] = tileSize;
                WALL_VERT[10] = SMALL_BB_SIZE; 			WALL_VERT[11] = yOffset; WALL_VERT[12] = LARGE_BB_SIZE; 	WALL_VERT[13] = 0; WALL_VERT[14] = 0;
                WALL_VERT[15] = SMALL_BB_SIZE; 			WALL_VERT[16] = yOffset; WALL_VERT[17] = SMALL_BB_SIZE;	WALL_VERT[18] = 1; WALL_VERT[19] = 0;

                // Quad 1 covers z -110..-100, with v going from 20 at x = 100 down to 0 at x =
                // -100.
                WALL_VERT[20] = SMALL_BB_SIZE; 	        WALL_VERT[21] = yOffset; WALL_VERT[22] = -SMALL_BB_SIZE;		WALL_VERT[23] = 1; WALL_VERT[24] = tileSize;
                WALL_VERT[25] = SMALL_BB_SIZE; 	        WALL_VERT[26] = yOffset; WALL_VERT[27] = -LARGE_BB_SIZE; 	    WALL_VERT[28] = 0; WALL_VERT[29] = tileSize;
                WALL_VERT[30] = -SMALL_BB_SIZE; 	    WALL_VERT[31] = yOffset; WALL_VERT[32] = -LARGE_BB_SIZE; 	    WALL_VERT[33] = 0; WALL_VERT[34] = 0;
                WALL_VERT[35] = -SMALL_BB_SIZE; 	    WALL_VERT[36] = yOffset; WALL_VERT[37] = -SMALL_BB_SIZE;		WALL_VERT[38] = 1; WALL_VERT[39] = 0;

                for (int quadNum = 0; quadNum < 2; quadNum++)
                {
                    int baseIndex = quadNum * 4;
                    int addIndex = quadNum * 6;

                    WALL_INDICIES[addIndex++] = (short)(baseIndex);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 1);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 2);

                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 2);
                    WALL_INDICIES[addIndex++] = (short)(baseIndex + 3);
                    WALL_INDICIES[addIndex] = (short)baseIndex;
                }

                // Slot 1 gets the Z-wall mesh, laid out with the same 8 vertices and 12 indices as
                // slot 0.
                meshContainerArray[1] = new Mesh( true, WALL_VERT.length/5, WALL_INDICIES.length, new VertexAttribute( Usage.Position, 3, "a_position" ), new VertexAttribute( Usage.TextureCoordinates, 2, "a_texCoord0" ));
                meshContainerArray[1].setVertices( WALL_VERT);
                meshContainerArray[1].setIndices( WALL_INDICIES );
            }
        }
    }
}
