/*
 * Base for effects that follow a WorldObject target and keep a list of pooled particle effects.
 * activate sets a flag. The next update then calls refresh, which subclasses override to place
 * their models, and moves each particle effect to the target's position plus its offset. Every
 * update also advances the particle effects and frees those that are complete or past their expiry
 * time.
 */
package com.prirevik.greedforgloryt1.animation;

import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleEffectBase
{

    public ParticleEffectBase()
    {
        effects = new ArrayList(4);
        // Starting as active makes the first update place everything, so setTarget must have been
        // called by then.
        active = true;
        rotation = new Quaternion();
    }

    public void activate()
    {
        active = true;
    }

    public void refresh()
    {
        // Overrides that place models must call this or clear active themselves; otherwise refresh
        // and re-anchoring run on every update.
        active = false;
    }

    public void update(float f)
    {
        int i = 0;
        // Re-anchor the effects to the target once after it was flagged
        if(active)
        {
            refresh();
            for(int j = 0; j < effects.size(); j++)
            {
                ActiveEffect activeeffect = (ActiveEffect)effects.get(j);
                Vector3 vector3 = target.getPosition();
                activeeffect.effect.setPosition(vector3.x + activeeffect.offset.x, vector3.y + activeeffect.offset.y, vector3.z + activeeffect.offset.z);
            }

        }
        // expireTime values are compared in ClockOffset's relative time, so the time passed to
        // addWithExpiry must use the same scale.
        long l = ClockOffset.toRelativeTime(System.currentTimeMillis());
        // Drop effects that finished or whose expiry time has passed
        for(; i < effects.size(); i++)
        {
            ActiveEffect activeeffect1 = (ActiveEffect)effects.get(i);
            activeeffect1.effect.update(f);
            if(activeeffect1.effect.isComplete() || activeeffect1.expireTime < l)
            {
                // The entry is removed before its effect is freed, and i is stepped back so that
                // the element shifted into slot i is not skipped.
                effects.remove(i);
                activeeffect1.effect.free();
                i--;
            }
        }

    }

    public void setTarget(WorldObject worldobject)
    {
        target = worldobject;
    }

    public void positionOverlay(float f, Camera camera)
    {
    }

    public String getLabel()
    {
        return null;
    }

    public void applyModifier(AnimationType animationtype)
    {
    }

    public void reset()
    {
    }

    public void add(PooledEffect pooledeffect)
    {
        effects.add(new ActiveEffect(this, pooledeffect));
    }

    public void addAt(PooledEffect pooledeffect, float f, float f1, float f2)
    {
        effects.add(new ActiveEffect(this, pooledeffect, f, f1, f2));
    }

    /**
     * The time in l is in ClockOffset relative milliseconds; the effect is dropped at the first
     * update after now passes it.
     */
    public void addWithExpiry(PooledEffect pooledeffect, float f, float f1, float f2, long l)
    {
        ActiveEffect activeeffect = new ActiveEffect(this, pooledeffect, f, f1, f2);
        activeeffect.expireTime = l;
        effects.add(activeeffect);
    }

    public void draw(DecalBatch decalbatch, Camera camera)
    {
        for(int i = 0; i < effects.size(); i++)
            ((ActiveEffect)effects.get(i)).effect.draw(decalbatch, camera);

    }

    public abstract void visit(ModelBatch visitor);

    public abstract void getBounds(BoundingBox boundingbox);

    public abstract void getExtendedBounds(BoundingBox boundingbox);

    /**
     * Returns every particle effect to its pool and empties the list; models and the target are
     * left as they are.
     */
    public void releaseAll()
    {
        for (ActiveEffect activeeffect : (List<ActiveEffect>) effects) {
			activeeffect.effect.free();
		}
        effects.clear();
    }

    protected List effects;
    protected boolean active;
    protected Quaternion rotation;
    protected WorldObject target;
}
