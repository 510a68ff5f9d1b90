package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

/** An action type for moving an entity along a parabolic arc. */
public class ArcMover extends BaseAction {

    private float              timeLeft;

    private final float        gravity  = 98f;
    private final float        height;
    protected Vector3          origin   = new Vector3();
    protected Vector3          velocity = new Vector3();
    private Vector3            step     = new Vector3();
    private Vector2            heading  = new Vector2();

    /**
     * Creates a new ArcMover.
     * 
     * @param x x-coordinate of the origin
     * @param y y-coordinate of the origin
     * @param z z-coordinate of the origin
     * @param height desired height of the upward arc
     */
    public ArcMover(TrainingBuilding entity, float x, float y, float z, float height) {
        super(entity);
        this.height = height;
        this.origin.set(x, y, z);
    }

    /** Computes the velocity needed for the arc. */
    @Override
    public void stop() {
        super.stop();

        // Set y-velocity to whatever's necessary to reach peak
        velocity.set(origin).sub(((TrainingBuilding) entity).getPosition()); // find the target
        float x = velocity.len(); // get path length
        timeLeft = (float) (2 * Math.sqrt(2 * height / gravity)); // total time = 2 * sqrt(2 * height / gravity)
        float estimatedFall = gravity * 0.5f * timeLeft;
        float xspeed = x / timeLeft;
        velocity.scl(xspeed / x);
        velocity.y += estimatedFall;
        timeLeft *= 1000;

        EventBus.dispatch(EventFactory.createApplyEvent(entity));
    }

    /**
     * Moves the entity towards the origin.
     * 
     * @param delta time elapsed
     */
    @Override
    public void update(float delta) {
        timeLeft -= delta * 1000;
        if (timeLeft < 0) // reached origin!
        {
            ((TrainingBuilding) entity).setPosition(origin);
            complete(-timeLeft / 100f); // return overtime
        } else {
            step.set(velocity).scl(delta); // calculate step vector in world coordinates
            velocity.y -= gravity * delta; // accelerate in the y direction

            ((TrainingBuilding) entity).getPosition().add(step); // apply it to the entity
        }

        ((TrainingBuilding) entity).setAngle(heading.set(velocity.x, velocity.z).angle()); // change the entity's heading to the direction of movement
    }

}
