package com.prirevik.seri;

import java.io.Serializable;

/**
 * One frame of a {@link BatchKeyframeAnimation}: a range of its index buffer.
 */
public class Keyframe implements Serializable {
	private static final long serialVersionUID = 1L;

	public int startIndex;
	public int indicesLength;
}
