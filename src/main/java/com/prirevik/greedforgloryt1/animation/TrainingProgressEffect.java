/*
 * ModelGroupEffect for an Obstacle target. Its models sit 0.2 above the target, and its shadow
 * lies flat at the target, scaled by level and not rotated. While the target is visible, every
 * model's first material pulses grey between 0.55 and 1.0. setCountdown creates the progress bar
 * when it is first needed and removes it when the time runs out. positionOverlay keeps the bar on
 * screen above the target. setTarget must be given an Obstacle before setCountdown can build the
 * bar.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.ui.TrainProgressBar;
import com.prirevik.greedforgloryt1.localization.VectorPools;

import java.util.Iterator;

public class TrainingProgressEffect extends ModelGroupEffect
{

    public TrainingProgressEffect(ModelInstance modelnode, ModelInstance modelnode1, Skin skin, Skin skin1, Group group)
    {
        super(modelnode);
        elapsed = 0.0F;
        shadow = modelnode1;
        backgroundSkin = skin;
        foregroundSkin = skin1;
        parentGroup = group;
    }

    @Override
    public void refresh()
    {
        // Clearing the flag directly instead of calling super.refresh stops ModelGroupEffect's
        // placement from running in addition to this one.
        active = false;
        Matrix4 matrix4 = null;
        rotation.setEulerAngles(target.getAngle(), target.getElevation(), target.getHeight());
        // Models sit slightly above the target; the others copy the first one's transform
        ModelInstance modelnode;
        for(Iterator iterator = actors.iterator(); iterator.hasNext();)
        {
            modelnode = (ModelInstance)iterator.next();
            if(matrix4 == null)
            {
                modelnode.transform.idt().translate(target.getPosition().x, target.getPosition().y + 0.2F, target.getPosition().z).rotate(rotation).scale(scale.x, scale.y, scale.z);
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
            if(matrix4 == null)
            {
                animationplayer.transform.idt().translate(target.getPosition().x, target.getPosition().y + 0.2F, target.getPosition().z).rotate(rotation).scale(scale.x, scale.y, scale.z);
                matrix4 = animationplayer.transform;
            } else
            {
                animationplayer.transform.set(matrix4);
            }
        }

        if(shadow != null)
            shadow.transform.idt().translate(target.getPosition().x, target.getPosition().y, target.getPosition().z).scale(target.getLevel(), 1.0F, target.getLevel());
    }

    @Override
    public void update(float f)
    {
        super.update(f);
        // The pulse advances only while the target is visible, so it pauses at its current phase
        // when the target is hidden.
        if(target.isVisible())
        {
            elapsed += f;
            // Brightness pulses between 0.55 and 1.0 over a 1.25 second cycle
            float f1 = elapsed % 1.25F;
            float f2;
            if(f1 > 0.625F)
                f2 = Interpolation.fade.apply(1.0F - (1.25F - f1) / 0.625F) * 0.45F + 0.55F;
            else
                f2 = Interpolation.fade.apply(1.0F - f1 / 0.625F) * 0.45F + 0.55F;
            ModelInstance modelnode;
            for(Iterator iterator = actors.iterator(); iterator.hasNext(); setTint((Material)modelnode.materials.get(0), f2))
                modelnode = (ModelInstance)iterator.next();

            AnimationPlayer animationplayer;
            for(Iterator iterator1 = decals.iterator(); iterator1.hasNext(); setTint((Material)animationplayer.materials.get(0), f2))
                animationplayer = (AnimationPlayer)iterator1.next();

        }
    }

    /**
     * Sets an opaque grey of level f. If the material has no diffuse attribute, one is created;
     * otherwise the existing colour is changed in place.
     */
    private void setTint(Material material, float f)
    {
        ColorAttribute colorattribute = (ColorAttribute)material.get(ColorAttribute.Diffuse);
        if(colorattribute == null)
            material.set(ColorAttribute.createDiffuse(f, f, f, 1.0F));
        else
            colorattribute.color.set(f, f, f, 1.0F);
    }

    @Override
    public void positionOverlay(float f, Camera camera)
    {
        if(progressBar != null)
        {
            Vector3 vector3 = VectorPools.obtainVector3();
            projectAboveTarget(camera, vector3);
            // The bar is centred horizontally on the projected point and placed 10 units above it,
            // in the camera's screen coordinates.
            progressBar.setPosition(vector3.x - progressBar.getWidth() / 2.0F, vector3.y + 10F);
            VectorPools.freeVector3(vector3);
        }
    }

    @Override
    public void visit(ModelBatch visitor)
    {
        super.visit(visitor);
        if(shadow != null)
            visitor.render(shadow);
    }

    @Override
    public void setTarget(WorldObject worldobject)
    {
        // The type is checked before super.setTarget, so a non-Obstacle argument leaves the
        // current target and bounds unchanged.
        if(!(worldobject instanceof Obstacle))
        {
            throw new UnsupportedOperationException("The game object must be an obstacle");
        } else
        {
            super.setTarget(worldobject);
            obstacle = (Obstacle)worldobject;
            return;
        }
    }

    private void createProgressBar()
    {
        // The total time is divided by 1000, the same scale setCountdown uses for its values, so
        // the two match.
        progressBar = new TrainProgressBar(backgroundSkin, foregroundSkin, "popup/training_progress_bg", "popup/training_progress", 10F, (float)obstacle.getTimerTotalTime() / 1000F);
        progressBar.setSize(76F, 27F);
        parentGroup.addActor(progressBar);
    }

    /**
     * A positive count, for example 4500, sets the bar to 4.5 and creates the bar first if needed.
     * Zero or a negative count removes the bar from its group and drops it, and the next positive
     * call builds a new one.
     */
    public void setCountdown(long l)
    {
        if(l > 0L)
        {
            if(progressBar == null)
                createProgressBar();
            progressBar.setValue((float)l / 1000F);
        } else
        if(progressBar != null)
        {
            progressBar.remove();
            progressBar.clear();
            progressBar = null;
        }
    }

    public void setHighlighted(boolean flag)
    {
        // Turning the highlight off removes the diffuse tint from every model; update will tint
        // them again while the target is visible.
        if(!flag)
        {
            ModelInstance modelnode;
            for(Iterator iterator = actors.iterator(); iterator.hasNext(); ((Material)modelnode.materials.get(0)).remove(ColorAttribute.Diffuse))
                modelnode = (ModelInstance)iterator.next();

            AnimationPlayer animationplayer;
            for(Iterator iterator1 = decals.iterator(); iterator1.hasNext(); ((Material)animationplayer.materials.get(0)).remove(ColorAttribute.Diffuse))
                animationplayer = (AnimationPlayer)iterator1.next();

        } else
        {
            // Turning the highlight on restarts the pulse at its brightest phase.
            elapsed = 0.0F;
        }
    }

    @Override
    public void reset()
    {
        // super.reset unloads the models and shadow; the progress bar is then taken out of the UI
        // group as well.
        super.reset();
        if(progressBar != null)
        {
            progressBar.remove();
            progressBar.clear();
            progressBar = null;
        }
    }

    private Obstacle obstacle;
    /**
     * Null whenever no countdown is running.
     */
    private TrainProgressBar progressBar;
    private float elapsed;
    protected Skin backgroundSkin;
    protected Skin foregroundSkin;
    private Group parentGroup;
}
