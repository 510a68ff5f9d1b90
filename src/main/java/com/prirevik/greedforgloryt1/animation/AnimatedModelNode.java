/*
 * Draws a world object as a single animated model instance. setTarget binds the object and sizes
 * the bounds, and refresh rebuilds the instance transform from the object's position, the scale
 * field and the object's angles. update advances the animation clock, and visit submits the
 * instance to the model batch. Animation requests arrive as an AnimationType and become a concrete
 * clip name through the player's AnimationSet.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

public class AnimatedModelNode extends ParticleEffectBase {
    private AnimationPlayer player;
    private BoundingBox bounds;
    private float scale;

    @Override
    public void refresh() {
        super.refresh();
        // The transform is rebuilt from identity on each refresh, so translations and rotations
        // never accumulate across frames.
        this.player.transform.idt();
        this.player.transform.translate(this.target.getPosition().x, this.target.getPosition().y, this.target.getPosition().z);
        this.player.transform.scale(this.getScale(), this.getScale(), this.getScale());
        // The target's angle, elevation and height fill the yaw, pitch and roll slots of the
        // quaternion.
        this.rotation.setEulerAngles(this.target.getAngle(), this.target.getElevation(), this.target.getHeight());
        this.player.transform.rotate(this.rotation);
    }

    @Override
    public void visit(ModelBatch sceneVisitor) {
        sceneVisitor.render(this.player);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.player.advance(delta);
    }

    @Override
    public void applyModifier(AnimationType animation) {
        // Picks a random clip of the requested type, or "walk" when the set has none of that type,
        // and the player restarts it at time zero.
        AnimationSet set = this.player.animationSet;
        String name = set.pickAnimationName(animation);
        this.player.setAnimation(name);
    }

    @Override
    public String getLabel() {
        return this.player.getAnimationName();
    }

    public AnimationPlayer getPlayer() {
        return this.player;
    }

    @Override
    public void getBounds(BoundingBox result) {
        result.set(this.bounds);
    }

    @Override
    public void setTarget(WorldObject target) {
        super.setTarget(target);
        // extendBoundingBox grows the stored box by the model geometry rather than replacing it.
        // The next lines force a square footprint of side level * 5 in x and z, so level 2 gives
        // at least -5..5, while y stays as the model set it.
        this.player.model.extendBoundingBox(this.bounds);
        this.bounds.min.x = Math.min(-target.getLevel() * 5.0F / 2.0F, this.bounds.min.x);
        this.bounds.min.z = Math.min(-target.getLevel() * 5.0F / 2.0F, this.bounds.min.z);
        this.bounds.max.x = Math.max(target.getLevel() * 5.0F / 2.0F, this.bounds.max.x);
        this.bounds.max.z = Math.max(target.getLevel() * 5.0F / 2.0F, this.bounds.max.z);
    }

    @Override
    public void getExtendedBounds(BoundingBox result) {
        this.player.model.extendBoundingBox(this.bounds);
        this.bounds.min.x = Math.min(-this.target.getLevel() * 5.0F / 2.0F, this.bounds.min.x);
        this.bounds.min.z = Math.min(-this.target.getLevel() * 5.0F / 2.0F, this.bounds.min.z);
        this.bounds.max.x = Math.max(this.target.getLevel() * 5.0F / 2.0F, this.bounds.max.x);
        this.bounds.max.z = Math.max(this.target.getLevel() * 5.0F / 2.0F, this.bounds.max.z);
    }

    public float getScale() {
        return this.scale;
    }

    @Override
    public void reset() {
        super.reset();
        MainGame.unloadAssetOf(this.player);
    }
}
