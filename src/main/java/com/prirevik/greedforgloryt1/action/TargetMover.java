package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

import java.util.LinkedList;

/** An action type specifically for moving an entity toward a target position at a constant speed. */
public class TargetMover extends BaseAction {

    protected Vector3   target = new Vector3();
    protected float     speed;
    protected Vector3   velocity = new Vector3();
    protected boolean   faceDirection;
    
    private Vector3     step     = new Vector3();
    private Vector2     heading  = new Vector2();

    public TargetMover() {
        super(null);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /** Computes the velocity toward the target. */
    @Override
    public void stop() {
        super.stop();
        
        velocity.set(target).sub(((TrainingBuilding) entity).getPosition());
        velocity.nor();
        velocity.scl(speed);
        
        EventBus.dispatch(EventFactory.createRemoveEvent(entity));
    }
    
    /** Moves the entity toward the target. */
    @Override
    public void update(float delta) {
        step.set(target).sub(((TrainingBuilding) entity).getPosition()); // find path
        float totalDist = step.len(); // how far we have to go
        float xDist = delta * speed; // how far we'll travel

        if (xDist > totalDist) // will reach target in this update()
        {
            ((TrainingBuilding) entity).setPosition(target);
            complete((xDist - totalDist) / speed); // overtime calculations
        } else {
            step.set(velocity).scl(delta);
            ((TrainingBuilding) entity).getPosition().add(step);
        }
        
        if (!faceDirection)
            ((TrainingBuilding) entity).setAngle(heading.set(velocity.x, velocity.z).angle()); // change the entity's heading to the direction of movement
    }

    /* GETTERS AND SETTERS */

    /** @return the destination for this mover */
    public Vector3 getTarget() {
        return target;
    }

    /** @return the speed of the mover */
    public float getSpeed() {
        return speed;
    }

    /**
     * Changes the speed of the TargetMover.
     * NOTE: This doesn't account for velocities computed on stop(), so it should be called before entering the action pool. 
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    
    /* UTILITY METHODS */
    
    /** Scales the speeds of all TargetMovers in a SequenceAction by the given factor. */
    public static void scaleSpeeds(SequenceAction task, float factor) {
        for (BaseAction action : (LinkedList<BaseAction>) task.getQueue()) {
            if (action instanceof TargetMover) {
                TargetMover mover = (TargetMover) action;
                mover.setSpeed(mover.getSpeed() * factor);
            }
        }
    }

}
