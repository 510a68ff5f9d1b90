package com.prirevik.seri;

import java.io.Serializable;

/**
 * A still model as stored in a .sm file: one mesh of interleaved vertices
 * (position x, y, z and texture coordinates u, v) and its triangle indices.
 */
public class StillModelData implements Serializable {
	private static final long serialVersionUID = 1L;

	public float[] verts;
	public short[] indices;
}
