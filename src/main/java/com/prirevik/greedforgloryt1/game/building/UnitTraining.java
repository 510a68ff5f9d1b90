package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.GroupEvent;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static methods for handling training actions and updates.
 */
public abstract class UnitTraining {

    public static int getBarracksUsage(ResourceBuilding barracks) {
        int usage = 0;
        for (UnitSummary summary : barracks.getUnitQueue()) {
            usage = UnitStats.getHousingSpace(summary.type) * summary.count.intValue() + usage;
        }
        return usage;
    }

    /**
     * The player has requested that a unit should be trained.
     */
    public static void trainUnit(UnitType unit, ResourceBuilding barracks, GameHost player, Counters counters) {
        try {
            CommandBatcher.beginCommand(ActionType.TRAIN_UNIT, barracks.getId(), null, unit + ",1");
            trainUnit(unit, 1, barracks, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }
    }

    /**
     * The player has requested that a certain number of units should be
     * trained.
     */
    public static void trainUnit(UnitType unit, int unitCount, ResourceBuilding barracks, GameHost player, Counters counters, long time) throws ClientErrorCodeException {
        // Quick check to make sure the player has the barracks to train this unit...
        int requiredBarracksLevel = UnitStats.getBarracksLevel(unit);
        if (barracks.getLevel2() < requiredBarracksLevel) {
            throw new ClientErrorCodeException(ConnectionError.NEED_TO_UPGRADE_BARRACKS);
        }

        // Make sure the player has enough housing for this request
        int size = UnitStats.getHousingSpace(unit);
        if ((getBarracksUsage(barracks) + size * unitCount) > BuildingStats.getUnitQueueSize(barracks.getBuildingStats(),
                barracks.getLevel2())) {
            throw new ClientErrorCodeException(ConnectionError.BARRACKS_FULL);
        }

        // Pay for the training
        int level = player.getItemCount(unit);
        UnitTraining.payForTraining(unit, level, counters, unitCount);

        // Queue up the unit(s)
        barracks.addUnits(unit, unitCount);
        if (barracks.getTrainStartTime() == 0) {
            barracks.setBoostEndTime(time);
            barracks.setUpgradeEndTime(getUnitTrainTime(unit, barracks, time));
        }
    }

    /**
     * The player has requested that a unit should be un-trained.
     */
    public static boolean untrainUnit(UnitType unit, ResourceBuilding barracks, GameHost player, Counters counters) {
        boolean result = false;
        try {
            CommandBatcher.beginCommand(ActionType.UNTRAIN_UNIT, barracks.getId(), null, unit + ",1");
            result = untrainUnit(unit, 1, barracks, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }
        return result;
    }

    /**
     * The player has requested that a certain number of units should be
     * untrained.
     *
     * @return whether units remain in the queue
     */
    public static boolean untrainUnit(UnitType unit, int unitCount, ResourceBuilding barracks, GameHost player, Counters counters, long time) {
        // Reclaim the iron for this training
        int level = player.getItemCount(unit);
        refundTraining(unit, level, counters, unitCount);

        // Remove the unit from the queue
        int trainsLeft = barracks.getUnits(unit, unitCount);
        boolean result = true;

        // Is the queue now empty?
        if (!barracks.getUnitQueue().iterator().hasNext()) {
            barracks.setBoostEndTime(0L);
            barracks.setUpgradeEndTime(0L);
            result = false;
        } else {
            // Did the first unit in the queue get cancelled?
            if (trainsLeft == 0) {
                barracks.setBoostEndTime(time);
                Iterator<UnitSummary> iterator = barracks.getUnitQueue().iterator();
                if (iterator.hasNext()) {
                    UnitSummary summary = iterator.next();
                    barracks.setUpgradeEndTime(getUnitTrainTime(summary.type, barracks, time));
                }
            }
        }

        return result;
    }

    /**
     * Called during the update cycle, this method will check to see if any of
     * the units in the queue have completed this cycle.
     *
     * @return 0 if there is no pending training or housing is full, otherwise
     * the negated leftover training time.
     */
    public static long completeUnits(ResourceBuilding barracks, GameHost player, Counters counters, long time, boolean local) {
        // Check to see if the units have started training
        long trainStart = barracks.getTrainStartTime();
        if (trainStart == 0) {
            return 0L;
        }
        long progress = time - trainStart;

        long lastUpdateTime = 0L;
        List<UnitSummary> groupedUnitsTrained = null;
        int housingTrained = getTotalHousing(player);
        int housingCap = player.getPopulation();

        // If they're already at the housing cap, don't bother with the rest of the update
        if (housingTrained >= housingCap) {
            return 0L;
        }

        // Look through the unit queue to see what can be completed
        long startTime = 0L;
        for (UnitSummary summary : barracks.getUnitQueue()) {
            long unitTrainTime = getUnitTrainTime(summary.type, barracks, trainStart + startTime);
            int unitHousing = UnitStats.getHousingSpace(summary.type);
            UnitSummary groupedTrainedUnit = null;

            // Complete as many units of this type as the elapsed time and housing allow
            while (progress > 0L && housingCap > housingTrained) {
                if (groupedTrainedUnit == null) {
                    groupedTrainedUnit = new UnitSummary();
                    groupedTrainedUnit.type = summary.type;
                }

                unitTrainTime = getUnitTrainTime(summary.type, barracks, trainStart + startTime);
                progress -= unitTrainTime;
                startTime += unitTrainTime;
                housingTrained += unitHousing;

                if (progress >= 0L && housingCap >= housingTrained) {
                    groupedTrainedUnit.count = groupedTrainedUnit.count + 1;

                    if (groupedTrainedUnit.count == 1) {
                        if (groupedUnitsTrained == null) {
                            groupedUnitsTrained = new LinkedList<UnitSummary>();
                        }
                        groupedUnitsTrained.add(groupedTrainedUnit);
                    }
                }

                // If they've trained all these, no reason to continue
                if (groupedTrainedUnit.count.equals(summary.count)) {
                    break;
                }
            }

            // Remember the train time of the first unit type that was worked on
            if (groupedTrainedUnit != null) {
                if (lastUpdateTime == 0L) {
                    lastUpdateTime = unitTrainTime;
                }
            }
        }

        if (groupedUnitsTrained != null) {
            if (local) {
                updateTrainingQueue(barracks, player, groupedUnitsTrained, time, lastUpdateTime);
            } else {
                try {
                    CommandBatcher.beginCommand(ActionType.COMPLETE_UNITS, barracks.getId(), null, null);
                    updateTrainingQueue(barracks, player, groupedUnitsTrained, time, lastUpdateTime);
                    CommandBatcher.commitCommand();
                } catch (ClientErrorCodeException ex) {
                    CommandBatcher.abortCommand();
                    EventBus.dispatchImmediately(new PayloadEvent(ex));
                }
            }
        }

        return -progress;
    }

    private static void updateTrainingQueue(ResourceBuilding barracks, GameHost player, List<UnitSummary> groupedUnitsTrained, long time, long lastUpdateTime) {
        // Remove the trained units from the queue
        for (UnitSummary summary : groupedUnitsTrained) {
            barracks.getUnits(summary.type, summary.count.intValue());
        }

        // Is the queue now empty?
        if (!barracks.getUnitQueue().iterator().hasNext()) {
            barracks.setBoostEndTime(0L);
            barracks.setUpgradeEndTime(0L);
        } else {
            barracks.setBoostEndTime(time);
            barracks.setUpgradeEndTime(lastUpdateTime == -1L ? getTrainingTimeLeft(barracks, time) : lastUpdateTime);
        }

        // Announce the trained units
        EventBus.dispatch(new GroupEvent(barracks, player, groupedUnitsTrained));
    }

    public static long getTrainingTimeLeft(ResourceBuilding barracks, long time) {
        long timeRemaining = 0L;
        long trainStart = barracks.getTrainStartTime();
        if (trainStart != 0L) {
            long totalTime = 0L;
            for (UnitSummary summary : barracks.getUnitQueue()) {
                long unitTrainTime = getUnitTrainTime(summary.type, barracks, time + totalTime);
                totalTime += unitTrainTime * summary.count.intValue();
            }

            timeRemaining = totalTime - (time - trainStart);
        }

        return timeRemaining;
    }

    public static long getUnitTrainTime(UnitType unit, ResourceBuilding barracks, long time) {
        long unitTrainTime = UnitStats.getTrainingTime(unit);
        long lastCollectionTime = barracks.getLastCollectionTime();
        if (lastCollectionTime > time) {
            unitTrainTime /= 4L;
        }
        return unitTrainTime;
    }

    /**
     * The player has requested that the unit queue should be finished
     * immediately.
     */
    public static void finishUnits(ResourceBuilding barracks, GameHost player, Counters counters) {
        try {
            CommandBatcher.beginCommand(ActionType.FINISH_UNITS, barracks.getId(), null, null);
            finishUnitsWithDiamonds(barracks, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }
    }

    /**
     * Used to calculate how long finishing a partially completed unit will
     * take. This is roughly equivalent to the time it'll take once you use up
     * the housing you have left.
     */
    public static long getPartialTrainingTime(GameHost player, ResourceBuilding barracks, long time) {
        int completeTime = player.getPopulation() - getTotalHousing(player);

        // Peek into the future
        long trainSoonest = barracks.getTrainStartTime() - time;
        long startTime = 0L;
        for (UnitSummary summary : barracks.getUnitQueue()) {
            int unitHousing = UnitStats.getHousingSpace(summary.type);

            for (int i = 0; i < summary.count; ++i) {
                completeTime -= unitHousing;
                if (completeTime < 0) {
                    // No housing left for this unit
                    return trainSoonest;
                }

                long unitTrainTime = getUnitTrainTime(summary.type, barracks, time + startTime);
                trainSoonest += unitTrainTime;
                startTime += unitTrainTime;

                if (completeTime == 0) {
                    // This unit uses up the last of the housing
                    return trainSoonest;
                }
            }
        }

        // The whole queue fits into the free housing
        return trainSoonest;
    }

    public static void finishUnitsWithDiamonds(ResourceBuilding barracks, GameHost player, Counters counters, long time) throws ClientErrorCodeException {
        int completeTime = player.getPopulation() - getTotalHousing(player);

        // Peek into the future
        long trainSoonest = barracks.getTrainStartTime() - time;
        long startTime = 0L;
        List<UnitSummary> groupTrained = new LinkedList<UnitSummary>();
        outerLoop:
        for (UnitSummary summary : barracks.getUnitQueue()) {
            int unitHousing = UnitStats.getHousingSpace(summary.type);
            UnitSummary newSummary = null;
            for (int i = 0; i < summary.count; ++i) {
                completeTime -= unitHousing;
                if (completeTime < 0) {
                    break outerLoop;
                }

                long unitTrainTime = getUnitTrainTime(summary.type, barracks, time + startTime);
                trainSoonest += unitTrainTime;
                startTime += unitTrainTime;

                if (newSummary == null) {
                    newSummary = new UnitSummary();
                    newSummary.type = summary.type;
                    groupTrained.add(newSummary);
                }

                newSummary.count = newSummary.count + 1;

                if (completeTime == 0) {
                    break outerLoop;
                }
            }
        }

        // Pay the toll
        int pointCost = BuildingTimers.getPointsForDuration(trainSoonest);
        if (pointCost > 0) {
            ResourceCost.deduct(counters,
                    ResourceType.DIAMONDS,
                    pointCost,
                    "finish units");
        }

        updateTrainingQueue(barracks, player, groupTrained, time, -1L);
    }

    /**
     * A utility function for when the player trains units.
     */
    public static void payForTraining(UnitType unit, int level, Counters counters, int count) throws ClientErrorCodeException {
        // Pay the iron cost
        int cost = UnitStats.getTrainingCost(unit, level) * count;
        ResourceCost.deduct(counters, ResourceType.IRON, cost, "train", unit.name(), Integer.toString(level));
    }

    /**
     * A utility function for when the player untrains units.
     */
    public static void refundTraining(UnitType unit, int level, Counters counters, int count) {
        // Get back the iron
        counters.spendCoins(UnitStats.getTrainingCost(unit, level) * count + counters.getXp(), "refund train", unit.name(), Integer.toString(level));
    }

    /**
     * @return The total housing used by the Trainers of this player. If this
     * number is lower than the housing limit, the player should be allowed to
     * train new units. The training queue is not part of this calculation.
     */
    public static int getTotalHousing(GameHost player) {
        int used = 0;
        for (TrainingBuilding trainer : player.getItems()) {
            used = UnitStats.getHousingSpace(trainer.getItemType()) + used;
        }
        return used;
    }

	/**
	 * Finds the War Camp with the most free unit space.
	 */
	public static ResourceBuilding findBestWarCamp(TrainingBuilding trainer, GameHost player) {
		ResourceBuilding result = null;
		int bestAvailableSpace = Integer.MIN_VALUE;
        for (ResourceBuilding entity : player.getEntities()) {
            if (entity.getBuildingStats() == BuildingType.WAR_CAMP) {
                int capacity = getCampUnitSpace(entity, player);
                // less space means we're more full
                int availabelSpace = BuildingStats.getCapacity(entity.getBuildingStats(), entity.getLevel2()) - capacity;
                if (availabelSpace >= bestAvailableSpace) {
                    bestAvailableSpace = availabelSpace;
                    result = entity;
                }
            }
        }
		return result;
	}

	public static int getCampUnitSpace(ResourceBuilding camp, GameHost player) {
		int space = 0;
        for (TrainingBuilding trainer : player.getItems()) {
			if (trainer.getCompletionTime() == camp.getId()) {
				space += UnitStats.getHousingSpace(trainer.getItemType());
			}
		}

		return space;
	}
}
