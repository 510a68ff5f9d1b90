/*
 * Effect without models: visit draws nothing and both bounds methods return an empty box, so only
 * the particle effects added through the base class show.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.badlogic.gdx.math.collision.BoundingBox;

public class NoOpEffect extends ParticleEffectBase
{

    public NoOpEffect()
    {
    }

    @Override
	public void visit(ModelBatch visitor)
    {
    }

    @Override
	public void getBounds(BoundingBox boundingbox)
    {
        boundingbox.inf();
    }
	
    @Override
	public void getExtendedBounds(BoundingBox boundingbox)
    {
        boundingbox.inf();
    }
}
