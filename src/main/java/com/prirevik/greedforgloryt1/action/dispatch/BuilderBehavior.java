/*
 * Keeps a shared table from each builder unit to the placeable it is assigned to, and turns that
 * assignment into queued tasks. dispatchBuilders pulls the first builder found parked at a builder
 * shop over to a new target. dispatchIdleBuilder sends a target's builder back to a builder shop
 * that nobody is assigned to. Both clear the unit's queue, queue a speed-scaled path and record
 * the new assignment. When the unit later asks for orders, assignQuiet reads that assignment and
 * queues a walk next to the target followed by a hammering animation.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.SequenceAction;
import com.prirevik.greedforgloryt1.action.TargetMover;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.localization.IterableUtils;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Random;
import java.util.WeakHashMap;

/**
 * This class defines the behavior for builders.
 */
public class BuilderBehavior implements UnitOrder {

    /**
     * Static, so every instance and the static helpers share one table. WeakHashMap holds its keys
     * weakly, so an entry disappears once nothing else references the builder unit. A unit with no
     * entry reads back as null from getAssignedBuilding.
     */
    private static final WeakHashMap builderTargets = new WeakHashMap();

    @Override
    public void assignNotify(TrainingBuilding unit) {
        this.assignQuiet(unit);
    }

    @Override
    public void assignQuiet(TrainingBuilding unit) {

        Placeable assignedTarget = getAssignedBuilding(unit);
        GameHost host = unit.getScene();
        final Random rand = host.getRandom();

        if (assignedTarget != null) {
            // Rotation and hammering are queued only after a path is found, so a builder with no
            // target or no reachable spot gets no tasks from this call.
            SequenceAction path = PathFinder.pathNearTarget(host, unit, assignedTarget);
            if (path != null) {
                unit.addTask(path);
                unit.addTask(ActionFactory.createRotateAction(unit, assignedTarget.getPosition()));
                // nextInt(4) + 2 yields 2 to 5 hammer loops.
                unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.hammer, rand.nextInt(4) + 2));
            }
        }
    }

    @Override
    public void onInterrupt(TrainingBuilding unit, ResourceBuilding building) {
    }

    public static void assignBuilder(TrainingBuilding builder, Placeable assignedTarget) {
        // Replaces any earlier assignment for the same builder, so a builder has at most one
        // target.
        builderTargets.put(builder, assignedTarget);
    }

    public static Placeable getAssignedBuilding(TrainingBuilding unit) {
        return (Placeable) builderTargets.get(unit);
    }

    /**
     * Sends the first builder that is assigned to a builder shop to the given target.
     */
    public static void dispatchBuilders(Placeable assignedTarget) {

        TrainingBuilding dispatched = null;
        GameHost host = assignedTarget.getScene();

        // The loop stops at the first qualifying builder, so which builder goes depends on the
        // host's item order. If none qualifies, nothing happens.
        for (TrainingBuilding unit : host.getItems()) {
            if (unit.getItemType() == UnitType.BUILDER) {
                // Only builders whose current target is a ResourceBuilding of type BUILDER_SHOP
                // qualify; builders already sent to a site are left alone.
                Placeable target = getAssignedBuilding(unit);

                // builders assigned to a builder shop are free to go
                if (target instanceof ResourceBuilding) {
                    ResourceBuilding origin = (ResourceBuilding) target;
                    if (origin.getBuildingStats() == BuildingType.BUILDER_SHOP) {
                        dispatched = unit;
                        break;
                    }
                }
            }
        }

        if (dispatched != null) {
            // Clearing first drops whatever the builder was doing at the shop, so the new path
            // runs next instead of behind old tasks. The assignment is recorded even when no path
            // was found.
            dispatched.clearTasks();
            // 1.5 scales the path's speeds, so dispatched builders move faster than the 1.0 used
            // for the trip back to a shop.
            sendBuilderTo(dispatched, assignedTarget, 1.5f);
            assignBuilder(dispatched, assignedTarget);
        }
    }

    /**
     * Sends the builder assigned to the given target back to a builder shop that has no builder.
     */
    public static void dispatchIdleBuilder(Placeable originTarget) {
        GameHost host = originTarget.getScene();

        for (TrainingBuilding unit : host.getItems()) {
            if (unit.getItemType() == UnitType.BUILDER) {
                Placeable target = getAssignedBuilding(unit);
                // Only the first builder assigned to originTarget is handled; the method returns
                // after it whether or not a free shop was found.
                if (target.equals(originTarget)) {
                    for (ResourceBuilding target2 : host.getEntities()) {
                        // A shop is free only if hasNoBuilder finds no builder assigned to it; the
                        // first such shop in entity order is chosen.
                        if (target2.getBuildingStats() == BuildingType.BUILDER_SHOP) {
                            // found a builder shop.
                            if (hasNoBuilder(target2)) {
                                // send him back to the builder shop
                                unit.clearTasks();
                                sendBuilderTo(unit, target2, 1.0f);
                                assignBuilder(unit, target2);
                                return;
                            }
                        }
                    }
                    // found no available builder shops.
                    return;
                }
            }
        }
    }

    private static void sendBuilderTo(TrainingBuilding unit, Placeable replacement, float speed) {
        GameHost host = unit.getScene();
        Vector3 location = replacement.getPosition();
        // The path aims at the building's own x and z position rather than a cell beside it. When
        // no path exists, nothing is queued.
        SequenceAction path = PathFinder.getInstance().findPath(host, unit, location.x, location.z);
        if (path != null) {
            TargetMover.scaleSpeeds(path, speed);
            unit.addTask(path);
        }
    }

    /**
     * Walks every unit on each call, so checking many shops costs units times shops.
     */
    private static boolean hasNoBuilder(ResourceBuilding target2) {
        for (TrainingBuilding unit : (Iterable<TrainingBuilding>) IterableUtils.asIterable(target2.getScene().getItems())) {
            if (unit.getItemType() == UnitType.BUILDER) {
                Placeable target = getAssignedBuilding(unit);
                if (target.equals(target2)) {
                    return false;
                }
            }
        }
        return true;
    }

}
