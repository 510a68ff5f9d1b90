/*
 * Lets the player make up a shortfall with diamonds and then retry the action that was blocked.
 * The shortfall is met either by buying the missing resource or by rushing the construction or
 * upgrade in progress, after which the pending Action is replayed. Each step runs as its own
 * CommandBatcher command, and the replay in executeUpsellAction only happens after the first
 * command commits. Any ClientErrorCodeException aborts the current command and is dispatched as a
 * PayloadEvent. findSoonestBuilding and getBuildTimeLeft are read-only helpers for locating and
 * timing the nearest finishing work.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.event.TimestampEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;

/**
 * Static events for handling actions and events involving upsell.
 */
public abstract class UpsellActions {

    /**
     * Buys the missing resources with diamonds, then performs the pending
     * action.
     */
    public static void upsellResource(Counters counters, GameHost player, Action action, ResourceType resourceType, int amount) {
        // The flag gates the second command, so the pending action is replayed only after the
        // purchase has committed.
        boolean success = false;

        // Perform buying the resource
        try {
            // The command's extra field encodes the purchase as "TYPE,amount", and
            // counters.getPlayTime fills the id slot.
            CommandBatcher.beginCommand(ActionType.RESOURCE_UPSELL, counters.getPlayTime(), null, resourceType + "," + amount);
            buyResource(counters, player, resourceType, amount);
            CommandBatcher.commitCommand();
            success = true;
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
            success = false;
        }

        if (success) {
            executeUpsellAction(counters, player, action);
        }
    }

    /**
     * Perform the actual buying of the resources
     */
    public static void buyResource(Counters counters, GameHost player, ResourceType resourceType, int amount) throws ClientErrorCodeException {
        int maxStorage = BuildingProduction.getStorageCapacity(resourceType, player);

        int totalResources;
        if (resourceType == ResourceType.GOLD) {
            // GOLD is read from getLevel and every other type from getXp; the same split picks the
            // call that stores the new total below.
            totalResources = counters.getLevel();
        } else {
            totalResources = counters.getXp();
        }

        // Overflowing storage is rejected before any diamonds are spent, e.g. 900 held plus 200
        // bought against a cap of 1000 fails.
        if (totalResources + amount > maxStorage) {
            throw new ClientErrorCodeException(ConnectionError.NOT_ENOUGH_STORAGE);
        }

        // The diamond price depends only on the amount bought, not on the resource type.
        int cost = TreasureActions.diamondCost(amount);
        ResourceCost.deduct(counters,
                ResourceType.DIAMONDS,
                cost,
                "upsell");

        // Store the new total
        if (resourceType == ResourceType.GOLD) {
            // The new absolute total is passed here, not the amount bought.
            counters.spendGems(totalResources + amount, "upsell");
        } else {
            counters.spendCoins(totalResources + amount, "upsell");
        }
    }

    /**
     * Find the building or resource node that will be finished the soonest
     */
    public static ResourceBuilding findSoonestBuilding(GameHost player) {
        ResourceBuilding best = null;
        // Starting at Long.MAX_VALUE lets the first positive end time win; zero end times mean
        // nothing is in progress and are skipped, so null is returned when no building has one.
        long finish = Long.MAX_VALUE;
        for (ResourceBuilding building : player.getEntities()) {
            long boost = building.getBoostEndTime();
            if (boost > 0L && boost < finish) {
                best = building;
                finish = boost;
            }

            // A building with both times set is compared on each, so its earlier one counts; the
            // strict comparison keeps the first building seen on ties.
            long upg = building.getUpgradeEndTime();
            if (upg > 0L && upg < finish) {
                best = building;
                finish = upg;
            }
        }

        return best;
    }

    /**
     * Calculates how long is left to build the specified building or resource
     * node
     */
    public static long getBuildTimeLeft(ResourceBuilding building) {
        long timeRemaining = 0;
        long boost = building.getBoostEndTime();
        // A positive boost end time takes priority over the upgrade end time; the result is
        // negative once that end time has passed, and minus the current time when neither is set.
        if (boost > 0L) {
            timeRemaining = boost - ClockOffset.toRelativeTime(System.currentTimeMillis());
        } else {
            timeRemaining = building.getUpgradeEndTime() - ClockOffset.toRelativeTime(System.currentTimeMillis());
        }

        return timeRemaining;
    }

    /**
     * Finish the specified building early
     */
    public static void finishBuildingOrUpgrade(Counters counters, GameHost player, Action action, ResourceBuilding building) {
        boolean success = false;
        try {
            // The flag is set up front and only cleared in the catch, so any path through the try
            // that finishes replays the action.
            success = true;
            // A positive boost end time selects the finish-build path, otherwise the upgrade path,
            // matching the choice made in getBuildTimeLeft.
            boolean isBuild = building.getBoostEndTime() > 0L;

            CommandBatcher.beginCommand(isBuild ? ActionType.FINISH_BUILD : ActionType.FINISH_UPGRADE, building.getId(), null, null);
            if (isBuild) {
                BuildingActions.finishBuildNow(building, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            } else {
                BuildingUpgrades.finishUpgradeWithDiamonds(building, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            }

            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
            success = false;
        }

        if (success) {
            executeUpsellAction(counters, player, action);
        }
    }

    /**
     * Actually performs the action defined by the player's action.
     */
    private static void executeUpsellAction(Counters counters, GameHost player, Action action) {
        try {
            // The replay gets its own command, built from the stored Action fields and separate
            // from the upsell command already committed.
            CommandBatcher.beginCommand(action.command, action.elementId.longValue(), action.position, action.extra);
            switch (action.command) {
                case PLACE_BUILDING: {
                    // Place the building
                    EventBus.dispatchImmediately(new TimestampEvent(action.elementId.longValue()));
                    break;
                }
                case UPGRADE: {
                    // Start upgrading the building
                    ResourceBuilding upgradingBuilding = player.getBuilding(action.elementId.longValue());
                    BuildingUpgrades.startUpgrade(upgradingBuilding, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                    break;
                }
                case REMOVE_OBSTACLE: {
                    // Start clearing away the obstacle
                    ObstacleActions.startClearObstacle(player.getDeposit(action.elementId.longValue()), player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                    break;
                }
                case TRAIN_UNIT: {
                    // The extra field holds "unitType,count"
                    String[] trainerStrings = action.extra.split(",");
                    ResourceBuilding selectedBuilding = player.getBuilding(action.elementId.longValue());
                    UnitType unitType = UnitType.valueOf(trainerStrings[0]);
                    int selectedAmount = Integer.parseInt(trainerStrings[1]);

                    // Begin training
                    UnitTraining.trainUnit(unitType, selectedAmount, selectedBuilding, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                    break;
                }
                case RESEARCH: {
                    ResourceBuilding selectedBuilding = player.getBuilding(action.elementId.longValue());
                    // Here extra holds only the unit name, with no count.
                    UnitType unitType = UnitType.valueOf(action.extra);

                    // Start the research
                    ResearchActions.startResearch(unitType, selectedBuilding, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                    break;
                }
                default: {
                    // Any other command type is rejected, which aborts the command already begun
                    // for it.
                    throw new ClientErrorCodeException(ConnectionError.UPSELL_ACTION_FAILED);
                }
            }
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }

    }
}
