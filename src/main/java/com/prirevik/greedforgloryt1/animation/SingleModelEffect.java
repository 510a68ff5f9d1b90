/*
 * Places one model instance at its target with a uniform scale and the target's rotation. Its
 * bounds come from the model, widened to cover the target's footprint, and reset unloads the
 * model's asset.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

public class SingleModelEffect extends ParticleEffectBase
{

    public SingleModelEffect(ModelInstance modelnode)
    {
        bounds = new BoundingBox();
        scale = 1.0F;
        model = modelnode;
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // The result is translate times scale, with the rotation appended next; with a uniform
        // scale this gives the same matrix as rotating before scaling.
        model.transform.idt().translate(target.getPosition().x, target.getPosition().y, target.getPosition().z).scale(scale, scale, scale);
        rotation.setEulerAngles(target.getAngle(), target.getElevation(), target.getHeight());
        model.transform.rotate(rotation);
    }

    @Override
    public void visit(ModelBatch visitor)
    {
        visitor.render(model);
    }

    @Override
    public void getBounds(BoundingBox boundingbox)
    {
        boundingbox.set(bounds);
    }

    @Override
	public void getExtendedBounds(BoundingBox boundingbox)
    {
        boundingbox.set(bounds);
    }

    @Override
    public void setTarget(WorldObject worldobject)
    {
        super.setTarget(worldobject);
        // Bounds are computed from the model only when a target is set, so later changes to the
        // model do not reach them until setTarget is called again.
        model.model.calculateBoundingBox(bounds);
        // Unlike ModelGroupEffect, this only widens the box to the level times 5 footprint. For
        // example, at level 2 the footprint is -5 to 5, and a model that reaches x = 6 keeps 6.
        bounds.min.x = Math.min((-worldobject.getLevel() * 5F) / 2F, bounds.min.x);
        bounds.min.z = Math.min((-worldobject.getLevel() * 5F) / 2F, bounds.min.z);
        bounds.max.x = Math.max((worldobject.getLevel() * 5F) / 2F, bounds.max.x);
        bounds.max.z = Math.max((worldobject.getLevel() * 5F) / 2F, bounds.max.z);
    }

    public void setUniformScale(float f)
    {
        // The new scale is applied at the next refresh.
        scale = f;
    }

    @Override
    public void reset()
    {
        super.reset();
        MainGame.unloadAssetOf(model);
    }

    protected ModelInstance model;
    private BoundingBox bounds;
    private float scale;
}
