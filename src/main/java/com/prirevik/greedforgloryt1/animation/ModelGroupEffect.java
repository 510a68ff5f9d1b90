/*
 * Shows a group of model instances as one effect that follows a WorldObject target. Instances that
 * are AnimationPlayers go into decals and the rest go into actors. Both lists are placed together
 * in refresh, animated in update, drawn in visit and unloaded in reset. setTarget must run before
 * refresh, update or projectAboveTarget, since they all read the target. setTarget also rebuilds
 * the bounds from the models that are in the group at that moment.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.VectorPools;

import java.util.Iterator;

public class ModelGroupEffect extends ParticleEffectBase
{

    public ModelGroupEffect(ModelInstance modelnode)
    {
        actors = new Array();
        decals = new Array();
        bounds = new BoundingBox();
        scale = new Vector3(1.0F, 1.0F, 1.0F);
        if(modelnode instanceof AnimationPlayer)
            decals.add((AnimationPlayer)modelnode);
        else
            actors.add(modelnode);
    }

    public ModelGroupEffect(Array array)
    {
        actors = new Array();
        decals = new Array();
        bounds = new BoundingBox();
        scale = new Vector3(1.0F, 1.0F, 1.0F);
        ModelInstance modelnode;
        // The for-update clause runs after the body has assigned modelnode, so each element is
        // sent to decals or actors by its own type.
        for(Iterator iterator = array.iterator(); iterator.hasNext(); ((modelnode instanceof AnimationPlayer) ? decals : actors).add(modelnode))
            modelnode = (ModelInstance)iterator.next();

    }

    @Override
    public void refresh()
    {
        super.refresh();
        Matrix4 matrix4 = null;
        // The target's angle, elevation and height are passed in as yaw, pitch and roll.
        rotation.setEulerAngles(target.getAngle(), target.getElevation(), target.getHeight());
        // Only the first model is placed; the others copy its transform
        ModelInstance modelnode;
        for(Iterator iterator = actors.iterator(); iterator.hasNext();)
        {
            modelnode = (ModelInstance)iterator.next();
            if(matrix4 == null)
            {
                // The chain builds translate times rotate times scale, so a vertex is scaled
                // first, then rotated, then moved to the target's position.
                modelnode.transform.idt().translate(target.getPosition().x, target.getPosition().y, target.getPosition().z).rotate(rotation).scale(scale.x, scale.y, scale.z);
                // This keeps a reference to the first model's own transform rather than a copy,
                // and every later model copies its values.
                matrix4 = modelnode.transform;
            } else
            {
                modelnode.transform.set(matrix4);
            }
        }

        AnimationPlayer animationplayer;
        for(Iterator iterator1 = decals.iterator(); iterator1.hasNext();)
        {
            animationplayer = (AnimationPlayer)iterator1.next();
            // matrix4 carries over from the actors loop, so when there is at least one actor,
            // every decal copies the first actor's transform.
            if(matrix4 == null)
            {
                animationplayer.transform.idt().translate(target.getPosition().x, target.getPosition().y, target.getPosition().z).rotate(rotation).scale(scale.x, scale.y, scale.z);
                matrix4 = animationplayer.transform;
            } else
            {
                animationplayer.transform.set(matrix4);
            }
        }

        // This class never assigns shadow; subclasses such as TrainingProgressEffect do. The
        // shadow is scaled by the target's level in x and z only, so a level 3 target gets a
        // shadow three times as wide and as deep, at unchanged height.
        if(shadow != null)
            shadow.transform.idt().translate(target.getPosition().x, target.getPosition().y, target.getPosition().z).rotate(rotation).scale(target.getLevel(), 1.0F, target.getLevel());
    }

    @Override
    public void update(float f)
    {
        super.update(f);
        AnimationPlayer animationplayer;
        // super.update runs first and may refresh transforms and move particles; then each
        // AnimationPlayer advances by the same frame time f.
        for(Iterator iterator = decals.iterator(); iterator.hasNext(); animationplayer.advance(f))
            animationplayer = (AnimationPlayer)iterator.next();

    }

    /**
     * Writes into vector3 the screen position of the point above the target, raised by the height
     * of the box that target.extendBounds fills. The pooled box is returned to the pool
     * afterwards.
     */
    protected void projectAboveTarget(Camera camera, Vector3 vector3)
    {
        BoundingBox boundingbox = VectorPools.obtainBoundingBox();
        vector3.set(target.getPosition());
        target.extendBounds(boundingbox);
        vector3.y += boundingbox.getHeight();
        camera.project(vector3);
        VectorPools.freeBoundingBox(boundingbox);
    }

    @Override
    public void visit(ModelBatch visitor)
    {
        ModelInstance modelnode;
        for(Iterator iterator = actors.iterator(); iterator.hasNext(); visitor.render(modelnode))
            modelnode = (ModelInstance)iterator.next();

        AnimationPlayer animationplayer;
        for(Iterator iterator1 = decals.iterator(); iterator1.hasNext(); visitor.render(animationplayer))
            animationplayer = (AnimationPlayer)iterator1.next();

        // The shadow is drawn after all models.
        if(shadow != null)
            visitor.render(shadow);
    }

    public Array getActors()
    {
        return actors;
    }

    public Array getDecals()
    {
        return decals;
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
        // The extended box keeps the stored bounds but caps max.y at 5, whatever the height of the
        // models.
        boundingbox.max.y = Math.min(5F, boundingbox.max.y);
    }

    @Override
    public void setTarget(WorldObject worldobject)
    {
        super.setTarget(worldobject);
        // The box is reset to empty first, so ext merges only the models in the group now and not
        // those from an earlier target.
        bounds.inf();
        BoundingBox boundingbox = VectorPools.obtainBoundingBox();
        ModelInstance modelnode;
        // Each model's box is computed into the pooled box, then merged into bounds by the
        // for-update clause.
        for(Iterator iterator = actors.iterator(); iterator.hasNext(); bounds.ext(boundingbox))
        {
            modelnode = (ModelInstance)iterator.next();
            modelnode.model.calculateBoundingBox(boundingbox);
        }

        AnimationPlayer animationplayer;
        for(Iterator iterator1 = decals.iterator(); iterator1.hasNext(); bounds.ext(boundingbox))
        {
            animationplayer = (AnimationPlayer)iterator1.next();
            animationplayer.model.calculateBoundingBox(boundingbox);
        }

        // After merging, x and z are replaced by a square around the origin with side level times
        // 5, while y keeps the models' extent. For example, level 2 gives -5 to 5 on both axes.
        bounds.min.x = (-worldobject.getLevel() * 5F) / 2F ;
        bounds.min.z = (-worldobject.getLevel() * 5F) / 2F ;
        bounds.max.x = (worldobject.getLevel() * 5F) / 2F ;
        bounds.max.z = (worldobject.getLevel() * 5F) / 2F ;
    }

    @Override
    public void applyModifier(AnimationType animationtype)
    {
        AnimationPlayer animationplayer;
        // Each animation player switches to the animation name that its animation set picks for
        // the given type.
        for(Iterator iterator = decals.iterator(); iterator.hasNext(); animationplayer.setAnimation(animationplayer.animationSet.pickAnimationName(animationtype)))
            animationplayer = (AnimationPlayer)iterator.next();

    }

    @Override
    public String getLabel()
    {
        // The label is the first decal's current animation name, or null when the group has no
        // AnimationPlayers.
        return decals.size <= 0 ? null : ((AnimationPlayer)decals.get(0)).getAnimationName();
    }

    /**
     * The new scale is applied at the next refresh, which runs only after activate sets the flag.
     */
    public void setScale(float f, float f1, float f2)
    {
        scale.set(f, f1, f2);
    }

    public void setUniformScale(float f)
    {
        scale.set(f, f, f);
    }

    @Override
    public void reset()
    {
        super.reset();
        ModelInstance modelnode;
        // Each model's asset is unloaded before the lists are cleared, which leaves the group
        // empty. The shadow is also unloaded and dropped.
        for(Iterator iterator = actors.iterator(); iterator.hasNext(); MainGame.unloadAssetOf(modelnode))
            modelnode = (ModelInstance)iterator.next();

        actors.clear();
        AnimationPlayer animationplayer;
        for(Iterator iterator1 = decals.iterator(); iterator1.hasNext(); MainGame.unloadAssetOf(animationplayer))
            animationplayer = (AnimationPlayer)iterator1.next();

        decals.clear();
        if(shadow != null)
        {
            MainGame.unloadAssetOf(shadow);
            shadow = null;
        }
    }

    protected ModelInstance shadow;
    protected Array actors;
    protected Array decals;
    protected BoundingBox bounds;
    protected Vector3 scale;
}
