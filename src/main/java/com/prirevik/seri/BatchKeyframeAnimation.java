package com.prirevik.seri;

import java.io.Serializable;
import java.util.List;

/**
 * A keyframe animation as stored in a .kan file. One mesh holds every frame:
 * each keyframe is a range of the index buffer, and each animation is a
 * sequence of keyframes with their lengths.
 */
public class BatchKeyframeAnimation implements Serializable {
	private static final long serialVersionUID = 1L;

	public float[] verts;
	public short[] indices;
	public List<Animation> animations;
	public List<Keyframe> keyframes;
}
