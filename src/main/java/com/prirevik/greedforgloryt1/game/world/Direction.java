/*
 * Maps four compass names to fixed unit vectors in a 2D plane; fillVector copies one into the
 * caller's vector and returns that same vector, so nothing new is allocated.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.math.Vector2;

public enum Direction
{
	NORTH(new Vector2(1.0f, 0.0f)),
	SOUTH(new Vector2(-1.0f, 0.0f)),
	EAST(new Vector2(0.0f, 1.0f)),
	WEST(new Vector2(0.0f, -1.0f));

	private final Vector2 direction;

	Direction(Vector2 direction) {
		this.direction = direction;
	}

	public Vector2 fillVector(final Vector2 vector) {
		return vector.set(this.direction);
	}
}
