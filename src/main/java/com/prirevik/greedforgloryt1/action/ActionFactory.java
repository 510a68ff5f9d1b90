/*
 * Builds every kind of game action through static methods, taking each instance from an object
 * pool and filling in its fields before returning it. AttackAction instances come from two
 * dedicated pools, one for unit attackers and one for building attackers. Every other action type
 * uses the libGDX Pools registry, keyed by class. Each obtained action is given the pool it came
 * from, so that it belongs to that same pool afterwards.
 */
package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.data.unit.ProjectileStats;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.Squad;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.localization.VectorPools;

public class ActionFactory {
    /**
     * These are the dedicated AttackAction pools: createAttackAction draws from the first and
     * createBuildingAttackAction from the second, so unit attacks and building attacks never share
     * instances.
     */
    private static Pool singleActionPool;
    private static Pool groupActionPool;

    // Private initialization of the factory
    static {
        // Both pools are created once, when the class is first loaded, before any factory method
        // can run.
        singleActionPool = new SingleActionPool();
        groupActionPool = new GroupActionPool();
    }

    /**
     * Pools.get returns the shared pool registered for the given class, and the action records
     * that pool so it knows where it belongs.
     */
    private static BaseAction obtainPooled(Class type) {
        Pool pool = Pools.get(type);
        BaseAction action = (BaseAction) pool.obtain();

        action.setPool(pool);
        return action;
    }

    private static AttackAction obtainSingleAction() {
        AttackAction action = (AttackAction) singleActionPool.obtain();
        action.setPool(singleActionPool);
        return action;
    }

    private static AttackAction obtainGroupAction() {
        AttackAction action = (AttackAction) groupActionPool.obtain();
        action.setPool(groupActionPool);
        return action;
    }

    public static TargetMover createMoveAction(TrainingBuilding unit, Vector3 target) {
        return createPositionAction(unit, target.x, target.y, target.z);
    }

    public static TargetMover createTimedMoveAction(TrainingBuilding unit, Vector3 target,
            boolean faceDirection, float speed) {
        TargetMover result = createPositionActionFlagged(unit, target.x, target.y, target.z,
                faceDirection);
        // The default speed that createPositionActionFlagged took from the unit's progress is
        // replaced here with the caller's speed.
        result.speed = speed;
        return result;
    }

    public static TargetMover createPositionAction(TrainingBuilding unit, float x, float y, float z) {
        return createPositionActionFlagged(unit, x, y, z, false);
    }

    public static TargetMover createPositionActionFlagged(TrainingBuilding unit, float x, float y, float z,
            boolean rotateOnly) {
        // The rotateOnly flag is stored in faceDirection, and the speed defaults to the unit's
        // getProgress value.
        TargetMover result = (TargetMover) obtainPooled(TargetMover.class);
        result.entity = unit;
        result.target.set(x, y, z);
        result.speed = unit.getProgress();
        result.faceDirection = rotateOnly;
        return result;
    }

    public static AnimateAction createAnimateAction(Placeable unit, AnimationType animState) {
        AnimateAction result = (AnimateAction) obtainPooled(AnimateAction.class);
        // Plays the animation with a loop count of 1, while the looped variant below passes the
        // caller's count.
        result.startAnimation(unit, animState, 1);
        return result;
    }

    public static AnimateAction createAnimateActionLooped(Placeable unit, AnimationType animState, int loops) {
        AnimateAction result = (AnimateAction) obtainPooled(AnimateAction.class);
        result.startAnimation(unit, animState, loops);
        return result;
    }
    
    public static AnimateAction createAnimateActionRange(Placeable unit, AnimationType animState, int loops, int atIndex) {
        AnimateAction result = (AnimateAction) obtainPooled(AnimateAction.class);
        // This variant also chooses which decal of a model group is animated, through atIndex.
        result.startAnimationAt(unit, animState, loops, atIndex);
        return result;
    }

    public static AttackAction createAttackAction(TrainingBuilding attacker, Placeable target, Vector3 location,
            boolean repeat) {
        AttackAction action = obtainSingleAction();
        action.initialize(attacker, target, location, repeat);
        return action;
    }

    public static AttackAction createBuildingAttackAction(ResourceBuilding building, Placeable target, Vector3 location,
            boolean repeat) {
        // Building attackers take their action from the group pool rather than the single pool
        // used for units.
        AttackAction action = obtainGroupAction();
        action.initialize(building, target, location, repeat);
        return action;
    }

    public static RotateAction createRotateAction(TrainingBuilding unit, Vector3 target) {
        RotateAction result = (RotateAction) obtainPooled(RotateAction.class);
        result.entity = unit;
        // Only x and z are copied, because RotateAction turns on the x/z plane and ignores height.
        result.setTargetX(target.x);
        result.setTargetZ(target.z);
        return result;
    }

    public static DelayTimer createWaitAction(Placeable unit, int durationMs) {
        DelayTimer result = (DelayTimer) obtainPooled(DelayTimer.class);
        result.entity = unit;
        result.setRemaining(durationMs);
        return result;
    }

    public static Projectile createProjectileAction(Squad squad, Vector3 target) {
        Projectile result = (Projectile) obtainPooled(Projectile.class);
        result.entity = squad;
        result.speed = ProjectileStats.getMaxLaunchSpeed(squad.getTemplate());
        result.origin.set(target);
        // The velocity is first set to the offset from the squad to the target and then scaled to
        // launch speed. For example, a squad at (0,0,0), a target at (3,0,4) and speed 10
        // normalise to (0.6,0,0.8) and give velocity (6,0,8).
        result.velocity.set(target).sub(squad.getPosition());

        // If the target equals the squad's position the offset is zero, and libGDX nor leaves a
        // zero vector unchanged, so the velocity stays zero.
        result.velocity.nor();
        result.velocity.scl(result.speed);
        return result;
    }
    
    public static Projectile createProjectileAtPoint(Squad squad, float x, float y, float z, float gravity, float duration) {
    	Projectile result = (Projectile) obtainPooled(Projectile.class);
        result.entity = squad;
        result.speed = ProjectileStats.getMaxLaunchSpeed(squad.getTemplate());
        result.velocity.set(x, y, z);
        // homing holds the horizontal length of the given velocity; for example, (3,5,4) gives 5.
        result.homing = (float) Math.sqrt(x * x + z * z);
        result.target = null;
        // duration is in seconds and timeLeft is in milliseconds, so 1.5 becomes 1500.
        result.timeLeft = 1000f * duration;
        result.gravity = gravity;
        // The origin vector is handed back to VectorPools and cleared, so a projectile built here
        // has no origin.
        VectorPools.freeVector3(result.origin);
        result.origin = null;
        return result;
    }
}
