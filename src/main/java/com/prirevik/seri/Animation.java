package com.prirevik.seri;

import java.io.Serializable;
import java.util.List;

/**
 * A named animation of a {@link BatchKeyframeAnimation}: the keyframes it shows,
 * as indexes into the keyframe list, and how long each one lasts in seconds.
 */
public class Animation implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public List<Float> keyframeLengths;
	public List<Integer> keyframes;
}
