package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.data.unit.ProjectileStats;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.game.world.Squad;
import com.prirevik.greedforgloryt1.localization.VectorPools;

/** An action that moves a unit in a straight-line trajectory with optional gravity. */
public class Projectile extends BaseAction {

    protected Placeable target;
    protected float          speed;

    protected float          timeLeft;
    protected float          gravity;
    protected float          targetHeight;
    protected float          homing;

    protected Vector3        origin   = new Vector3();
    protected Vector3        velocity = new Vector3();
    private Vector3          scratch  = new Vector3();
    private Vector2          scratchHeading = new Vector2();

    public Projectile() {
        super(null);
    }
    
    /**
     * Creates a projectile that will home into the given target, whether moving or not.
     * 
     * @param target placeable whose position the projectile will track
     * @param targetHeight height above the ground at which to aim
     */
    public static Projectile trackTarget(Squad squad, Placeable target, float targetHeight) {
        Vector3 targetPosition = new Vector3(target.getPosition());
        targetPosition.y += targetHeight;
        Projectile p = launchBallistic(squad, targetPosition);
        p.target = target;
        p.targetHeight = targetHeight;
        return p;
    }

    /**
     * Creates a projectile that will launch in the direction of a target point, 
     * with gravity specific to the projectile type and an automatically calculated speed and angle. 
     */
    public static Projectile launchBallistic(Squad squad, Vector3 targetPosition) {
        ProjectileType type = squad.getTemplate();
        float gravity = ProjectileStats.getGravity(type) * 98;
        if (gravity == 0) // no acceleration, can just track target's original location
        {
            return ActionFactory.createProjectileAction(squad, targetPosition);
        } else {
            // trebuchet
            float xdiff = targetPosition.x - squad.getPosition().x;
            float zdiff = targetPosition.z - squad.getPosition().z;
            float ydiff = targetPosition.y - squad.getPosition().y;
            float pathlen = (float) Math.sqrt(xdiff * xdiff + zdiff * zdiff);
            float error = Float.MAX_VALUE;
            float xspeed = 0, yspeed = 0, bestxspeed = 0, bestyspeed = 0, time = 1, besttime = 1;

            final float angleinc = 0.0052359877f;
            float anglestart = ProjectileStats.getMinLaunchAngle(type);
            float angleend = ProjectileStats.getMaxLaunchAngle(type);
            float speedend = ProjectileStats.getMaxLaunchSpeed(type);
            float speedi = ProjectileStats.getMinLaunchSpeed(type);
            float speedinc = (speedend - speedi) / 10;
            for (float angle = anglestart; angle < angleend; angle += angleinc) {
                for (float speedf = speedi; speedf < speedend; speedf += speedinc) {
                    xspeed = (float) (speedf * Math.cos(angle));
                    yspeed = (float) (speedf * Math.sin(angle));
                    time = pathlen / xspeed;
                    float newError = Math.abs(yspeed * time - gravity / 2 * time * time - ydiff);
                    if (newError < error) {
                        // getting closer
                        error = newError;
                        bestxspeed = xspeed;
                        bestyspeed = yspeed;
                        besttime = time;
                    }
                }
            }

            return ActionFactory.createProjectileAtPoint(squad, bestxspeed * xdiff / pathlen, bestyspeed, bestxspeed * zdiff / pathlen, gravity,
                    besttime);
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    /** Moves the projectile toward its target, applying gravity if it has any. */
    @Override
    public void update(float delta) {
        if (gravity == 0) // no acceleration, can just track target's original location
        {
            // update target position, if applicable
            if (target != null) {
                origin.set(target.getPosition());
                origin.y += targetHeight;
                velocity.set(origin).sub(((Squad) entity).getPosition());
                velocity.nor();
                velocity.scl(speed);
            }
            if (origin != null) {
                scratch.set(origin).sub(((Squad) entity).getPosition()); // find the target
                float len = scratch.len(); // get path length
                float xDist = delta * speed; // get distance to be traveled this loop

                if (xDist > len) // reached destination!
                {
                    ((Squad) entity).setPosition(origin); // put entity directly on target
                    ((Squad) entity).getScene().addSpawner((Squad) entity);
                    ((Squad) entity).getCurrentTask().applyAreaDamage();
                    EventBus.dispatch(EventFactory.createTileEvent((Squad) entity));
                    complete((xDist - len) / speed);
                } else {
                    // advance projectile
                    scratch.set(velocity).scl(delta); // get vector in world coordinates
                    float XY = (float) Math.sqrt(scratch.x * scratch.x + scratch.z * scratch.z);
                    float angle = (float) Math.atan2(scratch.y, XY); // get projectile's angle for render
                    ((Squad) entity).setElevation(-angle * (180f / (float) Math.PI)); // correct for weirdness
                    ((Squad) entity).getPosition().add(scratch); // position += velocity
                }
            }
        } else {
            // trebuchet
            // update target position, if applicable
            if (target != null) {
                scratchHeading.x = target.getPosition().x - ((Squad) entity).getPosition().x; // move in direction of travel
                scratchHeading.y = target.getPosition().z - ((Squad) entity).getPosition().z; // move in direction of travel
                scratchHeading.nor();
                scratchHeading.scl(homing); // home in on the target
                velocity.x = scratchHeading.x;
                velocity.z = scratchHeading.y;
            }

            ((Squad) entity).getPosition().add(velocity.x * delta, velocity.y * delta, velocity.z * delta); // position += velocity
            float XY = (float) Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
            float angle = (float) Math.atan2(velocity.y, XY);
            ((Squad) entity).setElevation(-angle * (180f / (float) Math.PI)); // correct for weirdness

            velocity.y -= gravity * delta; // acceleration
            timeLeft -= delta * 1000;

            if (timeLeft <= 0) // trebuchet is forced to detonate itself
            {
                switch (((Squad) entity).getTemplate()) {
                case TREBUCHET_STONE:
                    EventBus.dispatch(EventFactory.createValueEvent(0.5f));
                    break;
                case WIZARD_SPELL:
                    EventBus.dispatch(EventFactory.createValueEvent(0.2f));
                    break;
                default:
                    break;
                }
                ((Squad) entity).getScene().addSpawner((Squad) entity);
                ((Squad) entity).getCurrentTask().applyAreaDamage();
                EventBus.dispatch(EventFactory.createTileEvent((Squad) entity));
                complete(-timeLeft / 1000);
            }
        }

        ((Squad) entity).setAngle(scratchHeading.set(velocity.x, velocity.z).angle()); // change the entity's heading to the direction of movement
    }

    @Override
    public void reset() {
        super.reset();
        if (origin == null) {
            origin = VectorPools.obtainVector3();
        }
        origin.set(0, 0, 0);
        target = null;
        gravity = 0;
        targetHeight = 0;
        homing = 0;
        timeLeft = 0;
    }
}
