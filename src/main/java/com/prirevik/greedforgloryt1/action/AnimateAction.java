/*
 * Plays an animation on a world object and finishes once the requested number of loops has run.
 * The start methods work out which AnimationPlayer and animation name to use and how long one pass
 * lasts, taking them either from an animated model node or from one decal of a model group. update
 * sets the animation on the player on its first call. It then counts a millisecond timer down,
 * adding one pass length each time a loop is used up, and completes with the overshoot once no
 * loops remain.
 */
package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.animation.AnimatedModelNode;
import com.prirevik.greedforgloryt1.animation.AnimationPlayer;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.animation.ModelGroupEffect;
import com.prirevik.greedforgloryt1.animation.ParticleEffectBase;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

/**
 * Counts down a timer until the given animation completes
 * 
 */
public class AnimateAction extends BaseAction {

    private static final String TAG = AnimateAction.class.toString();

    /**
     * Milliseconds left in the current pass; this goes negative by the overshoot of the last
     * frame.
     */
    private int remainingMs;
    /**
     * Length of one pass of the chosen animation, in milliseconds.
     */
    private int frameDurationMs;
    private String animationName;
    private AnimationType animState;
    private AnimationPlayer animation;
    /**
     * Extra passes to play after the current countdown runs out; 0 means finish at the next zero
     * crossing.
     */
    private int loopsLeft;

    // Whether the animation has been set on the player yet
    private boolean started;

    public AnimateAction() {
        super(null);
    }

    protected void startAnimation(Placeable unit, AnimationType animState, int loops) {
        this.entity = unit;
        this.animState = animState;
        this.loopsLeft = loops;

        started = false;

        if (this.entity instanceof WorldObject) {
            ParticleEffectBase model = ((WorldObject) unit).getModel();

            if (model instanceof AnimatedModelNode) {
                AnimatedModelNode node = (AnimatedModelNode) model;
                this.animation = node.getPlayer();
                this.animationName = animation.animationSet.pickAnimationName(animState);
                // getDuration is in seconds, so it is scaled to milliseconds here; for example,
                // 0.8 becomes 800.
                this.frameDurationMs = (int) (animation.animationSet.getDuration(animationName) * 1000);

            } else if (model instanceof ModelGroupEffect) {
                if (model instanceof ModelGroupEffect) {
                    ModelGroupEffect group = (ModelGroupEffect) model;
                    Array decals = group.getDecals();
                    // Only the first decal's player is used, and nothing is picked when the group
                    // has no decals.
                    if (decals.size> 0) {
                        this.animation = (AnimationPlayer) decals.get(0); 
                        this.animationName = animation.animationSet.pickAnimationName(animState);
                        this.frameDurationMs = (int) (animation.animationSet.getDuration(animationName) * 1000);
                    }
                }

            }
        } else {
            GameLog
                    .warn(
                            TAG,
                            "Using AnimateAction on an IGameObject that is not a GameObject. This action will run instantly");
        }
    }
    
    protected void startAnimationAt(Placeable unit, AnimationType animState, int loops, int atIndex) {
        this.entity = unit;
        this.animState = animState;
        this.loopsLeft = loops;

        started = false;

        if (this.entity instanceof WorldObject) {
            ParticleEffectBase model = ((WorldObject) unit).getModel();

            if (model instanceof ModelGroupEffect) {
                if (model instanceof ModelGroupEffect) {
                    ModelGroupEffect group = (ModelGroupEffect) model;
                    Array decals = group.getDecals();
                    // A player is picked only when atIndex is below the decal count, and an
                    // AnimatedModelNode is not handled by this variant.
                    if (decals.size > atIndex) {
                        this.animation = (AnimationPlayer) decals.get(atIndex); 
                        this.animationName = animation.animationSet.pickAnimationName(animState);
                        this.frameDurationMs = (int) (1000 * animation.animationSet.getDuration(animationName));
                    }
                }

            }
        } else {
            GameLog
                    .warn(
                            TAG,
                            "Using AnimateAction on an IGameObject that is not a GameObject. This action will run instantly");
        }
    }

    @Override
    public void update(float ms) {
        // The argument is multiplied by 1000, so it is taken as seconds while the countdown runs
        // in milliseconds; for example, an update of 0.016 removes 16 ms.
        this.remainingMs -= ms * 1000;

        // if this is the first frame, tell the animation player what it should be doing

        if (this.animation != null && !started) {
            // Setting the animation on the first update means the player switches when the action
            // starts running, not when it is built.
            this.animation.setAnimation(this.animationName);
            started = true;
        }

        if (this.remainingMs <= 0) {
            if (loopsLeft == 0) {
                // The overshoot is handed to complete in seconds; for example, -20 ms remaining
                // gives 0.02.
                this.complete(-remainingMs / 1000f);
            } else {
                loopsLeft--;
                // Adding the pass length to the negative remainder keeps the overshoot; for
                // example, -16 ms with an 800 ms pass leaves 784 ms for the next pass.
                this.remainingMs += this.frameDurationMs;
            }
        }
    }

    public AnimationType getAnimState() {
        return this.animState;
    }

    public void setLoopsLeft(int loops) {
        this.loopsLeft = loops;
    }

}
