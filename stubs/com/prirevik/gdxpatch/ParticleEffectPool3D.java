/*
 * Stand-in for the particle effect pool of the game's patched libGDX, whose
 * PooledEffect was placed in the 3D world (setPosition(x, y, z)) and drawn with
 * draw(DecalBatch, Camera). Stock libGDX 1.11.0 has 2D particle effects only,
 * and its PooledEffect cannot be subclassed (package-private constructor).
 *
 * This pool works like com.badlogic.gdx.graphics.g2d.ParticleEffectPool (as the
 * 2013 libGDX did, obtain() hands out a reset, started effect). Its effects keep
 * a world position; draw(DecalBatch, Camera) projects that position with the
 * camera and draws the 2D effect at the projected screen point with a
 * screen-space SpriteBatch, on top of the 3D scene. The DecalBatch is not used.
 */
package com.prirevik.gdxpatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class ParticleEffectPool3D extends Pool<ParticleEffectPool3D.PooledEffect> {
	/** Screen-space batch shared by all effects; created on first draw (GL thread). */
	private static SpriteBatch screenBatch;
	private static final Vector3 projected = new Vector3();

	private final ParticleEffect effect;

	public ParticleEffectPool3D(ParticleEffect effect, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.effect = effect;
	}

	@Override
	protected PooledEffect newObject() {
		return new PooledEffect(effect);
	}

	@Override
	public PooledEffect obtain() {
		PooledEffect pooledEffect = super.obtain();
		pooledEffect.reset();
		return pooledEffect;
	}

	/** A particle effect placed at a point of the 3D world. */
	public class PooledEffect extends ParticleEffect {
		private final Vector3 position = new Vector3();

		PooledEffect(ParticleEffect effect) {
			super(effect);
		}

		/** Places the effect at a point of the 3D world. */
		public void setPosition(float x, float y, float z) {
			position.set(x, y, z);
		}

		public Vector3 getPosition() {
			return position;
		}

		/** Draws the effect at the screen point where the camera shows its world position. */
		public void draw(DecalBatch decalBatch, Camera camera) {
			camera.project(projected.set(position));
			if (projected.z < 0f || projected.z > 1f) {
				return; // behind the camera or beyond its far plane
			}
			setPosition(projected.x, projected.y);
			if (screenBatch == null) {
				screenBatch = new SpriteBatch();
			}
			screenBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			screenBatch.begin();
			draw(screenBatch);
			screenBatch.end();
		}

		/** Returns the effect to its pool. */
		public void free() {
			ParticleEffectPool3D.this.free(this);
		}
	}
}
