/*
 * Validates, charges and completes player building actions: starting a build, placing it under
 * construction, finishing it normally or instantly, and cancelling it with a partial refund.
 * startBuild checks for an idle builder, the per-type limit for the host's score and the number
 * already on the host, then charges through chargeBuildingCost. cancelBuild returns half through
 * refundBuildingCost. A BUILDER_SHOP's cost index depends on how many shops exist, while every
 * other type always uses index 1. Every completion path ends in collectBuildingReward, which
 * grants experience, releases the builder and zeroes the timers. completeBuild wraps that in a
 * CommandBatcher command unless it is silent.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.action.dispatch.BuilderBehavior;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.localization.NotificationPrefs;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

/**
 * Logic for building related player actions.
 */
public abstract class BuildingActions {

    /**
     * Checks that a building of the given type may be built and charges the
     * user for its cost.
     */
    public static void startBuild(BuildingType buildingType, GameHost gameHost, Counters counters) throws ClientErrorCodeException {
        // BUILDER_SHOP is exempt from the idle-builder check, so a shop can be started even while
        // every builder is busy.
        if (BuildingTimers.countIdleBuilders(gameHost) < 1 && buildingType != BuildingType.BUILDER_SHOP) {
            throw new ClientErrorCodeException(ConnectionError.NO_FREE_BUILDERS);
        }

        // A limit of zero or less at the current score means the type is not available yet, which
        // is reported separately from reaching the limit.
        int buildingLimit = BuildingStats.getBuildingLimit(buildingType, gameHost.getScore());
        if (buildingLimit <= 0) {
            throw new ClientErrorCodeException(ConnectionError.NEED_TO_UPGRADE_TOWN_CENTER_TO_BUILD);
        }
        // Each existing building of the type uses up one unit of the allowance. For example, a
        // limit of 3 with 3 already present leaves 0, and the check below throws.
        int buildingCount = 0;
        // The unchecked cast treats every entity on the host as a ResourceBuilding.
        for (ResourceBuilding building : (Iterable<ResourceBuilding>) gameHost.getEntities()) {
            if (building.getBuildingStats() == buildingType) {
                buildingCount++;
                buildingLimit--;
            }
        }
        if (buildingLimit <= 0) {
            throw new ClientErrorCodeException(ConnectionError.BUILDING_LIMIT_REACHED);
        }

        // Shop cost depends on how many already exist: with two shops placed, the new one is
        // charged at index 3. Every other type is charged at index 1.
        if (buildingType == BuildingType.BUILDER_SHOP) {
            chargeBuildingCost(buildingType, buildingCount + 1, counters, "build");
        } else {
            chargeBuildingCost(buildingType, 1, counters, "build");
        }
    }

    /**
     * Starts the construction of a placed building, ignoring price.
     */
    public static void startConstruction(ResourceBuilding building, GameHost gameHost, long relativeTime) throws ClientErrorCodeException {
        // Placement is validated before any timer is touched, so a rejected position leaves the
        // building unchanged.
        if (!gameHost.getConfig().canPlacePiece(building)) {
            throw new ClientErrorCodeException(ConnectionError.INVALID_BUILDING_POSITION);
        }
        // The duration depends on the type and getLevel2. The build end time is relativeTime plus
        // that duration, while the upgrade end time receives the raw duration.
        long timeToBuild = BuildingStats.getBuildTime(building.getBuildingStats(), building.getLevel2());
        building.setBuildEndTime(relativeTime + timeToBuild);
        building.setUpgradeEndTime(timeToBuild);
        building.setTimerTotalTime(building.getBoostEndTime());
        // The building is saved to notification prefs and builders are dispatched only after its
        // timers are set.
        NotificationPrefs.saveBuilding(building);
        BuilderBehavior.dispatchBuilders(building);
    }

    public static void completeBuild(ResourceBuilding building, Counters counters, boolean silent) {
        // Silent completion applies the reward directly, with no command recorded and no error
        // handling.
        if (silent) {
            collectBuildingReward(building, counters);
        } else {
            try {
                // keeps the catch below reachable for the compiler
                if (false) {
                    throw (ClientErrorCodeException) null;
                }
                // If any step throws ClientErrorCodeException, the pending command is aborted and
                // the error is published as a PayloadEvent instead of propagating to the caller.
                CommandBatcher.beginCommand(ActionType.COMPLETE_BUILD, building.getId(), null, null);
                collectBuildingReward(building, counters);
                CommandBatcher.commitCommand();
            } catch (ClientErrorCodeException e) {
                CommandBatcher.abortCommand();
                EventBus.dispatchImmediately(new PayloadEvent(e));
            }
        }
    }

    /** Apply the reward for completing a building. */
    public static void collectBuildingReward(ResourceBuilding building, Counters counters) {
        // Experience is looked up at level 1 whatever the building's level.
        int xpPerBuild = BuildingStats.getExperience(building.getBuildingStats(), 1);
        ExperienceLevels.addExperience(counters, xpPerBuild);
        BuilderBehavior.dispatchIdleBuilder(building);
        // Both timers are cleared after the builder is released, so the building no longer counts
        // as under construction.
        building.setBuildEndTime(0L);
        building.setUpgradeEndTime(0L);
    }

    /**
     * Finishes this building right away, charging diamonds for the remaining
     * time, and rewards the player for its completion.
     */
    public static void finishBuildNow(ResourceBuilding building, Counters counters, long relativeTime) throws ClientErrorCodeException {
        // The remaining time is the difference between getBoostEndTime and relativeTime, converted
        // to diamonds by BuildingTimers. A non-positive cost skips the deduction entirely.
        int diamondCost = BuildingTimers.getPointsForDuration(BuildingTimers.diffMillis(building.getBoostEndTime(), relativeTime));
        if (diamondCost > 0) {
            // If the deduction throws, the reward below is never applied.
            ResourceCost.deduct(counters, ResourceType.DIAMONDS, diamondCost, "finish build", building.getBuildingStats().name());
        }
        collectBuildingReward(building, counters);
        building.setTimerTotalTime(relativeTime);
    }

    /**
     * Cancels the construction of a building, refunding half of its cost and
     * removing it.
     */
    public static void cancelBuild(ResourceBuilding building, GameHost gameHost, Counters counters) {
        // Nothing is refunded or removed unless getBoostEndTime is positive.
        if (building.getBoostEndTime() > 0L) {
            // Half the cost is refunded. For a shop the index is the current number of shops on
            // the host; every other type uses index 1, matching how startBuild charges.
            if (building.getBuildingStats() == BuildingType.BUILDER_SHOP)
                refundBuildingCost(building.getBuildingStats(), countBuildings(BuildingType.BUILDER_SHOP, gameHost), counters, 0.5f, "refund build");
            else
                refundBuildingCost(building.getBuildingStats(), 1, counters, 0.5f, "refund build");
            // The builder is released before the building is removed from the host and from
            // notification prefs.
            BuilderBehavior.dispatchIdleBuilder(building);
            gameHost.removeBuilding(building);
            NotificationPrefs.removeBuilding(building);
        }
    }

    /**
     * Helper method to count how many of a specific building type are currently
     * on the GameHost.
     */
    public static int countBuildings(BuildingType buildingStats, GameHost gameHost) {
        // Returns 0 when the host holds no building of that type.
        int count = 0;
        for (ResourceBuilding b : (Iterable<ResourceBuilding>) gameHost.getEntities()) {
            count = b.getBuildingStats() == buildingStats ? count + 1 : count;
        }
        return count;
    }

    /**
     * Charges the user the cost of the {@code newBuildingCount}th building of
     * the given type.
     */
    public static void chargeBuildingCost(BuildingType buildingType, int newBuildingCount, Counters counters, String context) throws ClientErrorCodeException {
        // Both the resource type and the amount come from BuildingStats. The index is also passed
        // as a string, alongside the context label, for tracking.
        ResourceCost.deduct(counters, BuildingStats.getCostType(buildingType), BuildingStats.getCost(buildingType, newBuildingCount), context, buildingType.name(),
                Integer.toString(newBuildingCount));
    }

    /**
     * Refunds the user the cost of the {@code newBuildingCount}th building of
     * the given type.
     *
     * The refund percentage is represented as a fraction, such that a
     * percentage of 89% is represented as 0.89.
     */
    public static void refundBuildingCost(BuildingType buildingType, int newBuildingCount, Counters counters, float percentRefund, String context) {
        ResourceType resourceType = BuildingStats.getCostType(buildingType);
        // The refund is floored: a cost of 75 at 0.5 gives 37.5, so 37 is returned.
        int amountToRefund = (int)Math.floor(BuildingStats.getCost(buildingType, newBuildingCount) * percentRefund);
        // Each branch passes the counter's current value plus the refund, that is the resulting
        // total rather than the difference. Resource types other than these three get nothing
        // back.
        switch (resourceType) {
        case GOLD:
            counters.spendGems(counters.getLevel() + amountToRefund, context, buildingType.name(), Integer.toString(newBuildingCount));
            break;
        case IRON:
            counters.spendCoins(counters.getXp() + amountToRefund, context, buildingType.name(), Integer.toString(newBuildingCount));
            break;
        case DIAMONDS:
            counters.trackEvent(counters.getCoins() + amountToRefund, context, buildingType.name(), Integer.toString(newBuildingCount));
            break;
        default:
            break;
        }
    }

    /**
     * Non-shop types always return 1. For shops the result is the existing count plus one, capped
     * by the score-based limit: 2 shops with a limit of 5 gives 3, and 4 shops with a limit of 4
     * gives 4.
     */
    public static int maxBuildCount(BuildingType buildingType, GameHost gameHost) {
        int maxCount = 1;
        if (buildingType == BuildingType.BUILDER_SHOP) {
            int existingCount = 0;
            for (ResourceBuilding existingBuilding : (Iterable<ResourceBuilding>) gameHost.getEntities()) {
                existingCount = existingBuilding.getBuildingStats() == buildingType ? existingCount + 1 : existingCount;
            }
            maxCount = Math.min(existingCount + 1, BuildingStats.getBuildingLimit(buildingType, gameHost.getScore()));
        }
        return maxCount;
    }

}
