/*
 * Works out how many produced units a building holds and how long until it fills, and moves those
 * units into the player's counters. getReadyCount is the core: it derives elapsed production from
 * build end time, last collection time and the production interval. getRemainingTime, canCollect,
 * getDisplayState and collectResources all build on it. Storage caps come from getStorageCapacity,
 * which adds the capacity of hoard or pit buildings in the scene to a base of 1000;
 * hasEnoughResources compares that cap with the counters. collectResources clamps the gain to the
 * cap, resets the building's counters and posts an AbilityUseEvent.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStatus;
import com.prirevik.greedforgloryt1.game.event.AbilityUseEvent;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

public abstract class BuildingProduction {
    public static int getReadyCount(ResourceBuilding building, long currentTime) {
        int available = 0;
        long productionInterval = BuildingStats.getProductionTime(building.getBuildingStats(), building.getLevel2());
        // A production interval of zero or below means nothing is produced, so the count stays 0.
        if (productionInterval > 0) {
            int capacity = BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2());
            int workHours;
            // There are three cases. If the build ended after the last collection, units accrue at
            // the full interval since build end. If the last collection lies in the future, the
            // whole span since build end counts at half the interval, which is double rate.
            // Otherwise, time since collection counts at full rate and the span from build end to
            // collection at double rate. Example: interval 100, build end 0, last collection 300
            // and now 500 give 2 + 6 = 8 units.
            if (building.getBuildEndTime() > building.getLastCollectionTime()) {
                workHours = (int) ((currentTime - building.getBuildEndTime()) / productionInterval);
            } else if (building.getLastCollectionTime() > currentTime) {
                workHours = (int) ((currentTime - building.getBuildEndTime()) / (productionInterval / 2));
            } else {
                workHours = (int) ((currentTime - building.getLastCollectionTime()) / productionInterval);
                workHours += (int) ((building.getLastCollectionTime() - building.getBuildEndTime()) / (productionInterval / 2));
            }
            // The building's getCapacity value is subtracted before capping at the level capacity,
            // so the result can be negative; callers treat anything up to 0 as nothing ready.
            available = Math.min(capacity, workHours - building.getCapacity());
        }
        return available;
    }

    public static long getRemainingTime(ResourceBuilding building, long currentTime) {
        long remainingTime = 0;
        long productionInterval = BuildingStats.getProductionTime(building.getBuildingStats(), building.getLevel2());
        if (productionInterval > 0L) {
            int capacity = BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2());
            // These are the units still missing before the building is full; when it is already
            // full there are none, and the remaining time stays 0.
            int remainingTimerUnits = capacity - getReadyCount(building, currentTime);
            if (remainingTimerUnits > 0) {
                if (building.getBuildEndTime() > building.getLastCollectionTime()) {
                    remainingTime = productionInterval * remainingTimerUnits;
                } else {
                    // currentCount is the number of double-rate units from the span between build
                    // end and last collection. If it exceeds the missing units, all of them are
                    // timed at half the interval; otherwise the rest are timed at the full
                    // interval. Example: interval 100, 10 missing and currentCount 4 give 600.
                    int currentCount = (int) ((building.getLastCollectionTime() - building.getBuildEndTime()) / (productionInterval / 2));
                    if (currentCount > remainingTimerUnits) {
                        remainingTime = remainingTimerUnits * (productionInterval / 2);
                    } else {
                        remainingTime = productionInterval * (remainingTimerUnits - currentCount);
                    }
                }
            }
        } else {
            // -1 marks a building with no production interval.
            remainingTime = -1;
        }
        return remainingTime;
    }

    public static boolean canCollect(ResourceBuilding building, GameHost scene, Counters counters, long currentTime) {
        // Collecting needs units ready, room in storage according to hasEnoughResources, and no
        // upgrade in progress.
        return getReadyCount(building, currentTime) > 0 && hasEnoughResources(building, counters) && building.getUpgradeEndTime() == 0;
    }

    public static BuildingStatus getDisplayState(ResourceBuilding building, Counters counters) {
        BuildingStatus status;
        // Health below getSlotCount hides the indicator.
        if (building.getHealth() < building.getSlotCount()) {
            status = BuildingStatus.NONE;
        } else {
            // This method reads the wall clock through ClockOffset, whereas the other methods here
            // take currentTime as a parameter.
            long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
            int readyCount = getReadyCount(building, currentTime);
            if (readyCount <= 0) {
                status = BuildingStatus.NONE;
            } else if (building.getUpgradeEndTime() != 0) {
                status = BuildingStatus.NONE;
            } else if (readyCount >= BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2()) / 20) {
                if (!hasEnoughResources(building, counters)) {
                    status = BuildingStatus.FULL;
                } else {
                    status = BuildingStatus.NORMAL;
                }
            } else {
                status = BuildingStatus.NONE;
            }
        }
        return status;
    }

    private static boolean hasEnoughResources(ResourceBuilding building, Counters counters) {
        boolean hasEnoughResources = true;
        ResourceType productType = BuildingStats.getResourceType(building.getBuildingStats());
        // The cap is computed from the building's own scene.
        int capacity = getStorageCapacity(productType, building.getScene());
        // GOLD is compared with counters.getLevel and IRON with counters.getXp; any other product
        // type leaves the result true.
        switch (productType) {
            case GOLD:
                if (counters.getLevel() >= capacity) {
                    hasEnoughResources = false;
                } else {
                    hasEnoughResources = true;
                }
                break;
            case IRON:
                if (counters.getXp() >= capacity) {
                    hasEnoughResources = false;
                } else {
                    hasEnoughResources = true;
                }
                break;
        }
        return hasEnoughResources;
    }

    public static int collectResources(ResourceBuilding building, GameHost scene, Counters counters, long currentTime) {
        int collected = getReadyCount(building, currentTime);
        if (collected > 0) {
            ResourceType productType = BuildingStats.getResourceType(building.getBuildingStats());
            int capacity = getStorageCapacity(productType, scene);
            int before = 0;
            int after = 0;
            switch (productType) {
                case GOLD:
                    before = counters.getLevel();
                    // The gain is clamped to the storage cap and collected becomes the amount
                    // actually added: holding 900 with a cap of 1000 and 300 ready gives after
                    // 1000 and collected 100. The counters call receives the new total, not the
                    // difference.
                    after = Math.min(before + collected, capacity);
                    collected = after - before;
                    counters.spendGems(after, "collect");
                    break;
                case IRON:
                    before = counters.getXp();
                    after = Math.min(before + collected, capacity);
                    collected = after - before;
                    counters.spendCoins(after, "collect");
                    break;
            }
            // These resets run after every collection with a positive ready count, and the event
            // carries the totals before and after.
            building.setWorkerCount(0);
            building.setTimerTotalTime(currentTime);
            EventBus.dispatch(new AbilityUseEvent(building, productType, before, after));
        }
        return collected;
    }

    /**
     * Each cap starts at 1000. GOLD adds the level capacity of every GOLD_HOARD, and IRON of every
     * IRON_PIT, whose getBoostEndTime is zero; other types stay at 1000.
     */
    public static int getStorageCapacity(ResourceType type, GameHost scene) {
        int capacity;
        switch (type) {
            case GOLD:
                capacity = 1000;
                for (ResourceBuilding resourceBuilding : (Iterable<ResourceBuilding>) scene.getEntities()) {
                    if (resourceBuilding.getBoostEndTime() != 0) {
                        continue;
                    }
                    switch (resourceBuilding.getBuildingStats()) {
                        case GOLD_HOARD:
                            capacity += BuildingStats.getCapacity(resourceBuilding.getBuildingStats(), resourceBuilding.getLevel2());
                            break;
                    }
                }
                break;
            case IRON:
                capacity = 1000;
                for (ResourceBuilding resourceBuilding : (Iterable<ResourceBuilding>) scene.getEntities()) {
                    if (resourceBuilding.getBoostEndTime() != 0) {
                        continue;
                    }
                    switch (resourceBuilding.getBuildingStats()) {
                        case IRON_PIT:
                            capacity += BuildingStats.getCapacity(resourceBuilding.getBuildingStats(), resourceBuilding.getLevel2());
                            break;
                    }
                }
                break;
            default:
                capacity = 1000;
        }
        return capacity;
    }

    public static int getHoardShare(ResourceBuilding building, Counters counters) {
        int extra = 0;
        GameHost scene = building.getScene();
        // A GOLD_HOARD uses the getLevel total and every other type uses getXp; the first 1000
        // belong to base storage and are not shared out.
        int goal = building.getBuildingStats() == BuildingType.GOLD_HOARD ? counters.getLevel() : counters.getXp();
        goal -= 1000;
        if (goal > 0) {
            int capacity = 0;
            for (ResourceBuilding test : (Iterable<ResourceBuilding>) scene.getEntities()) {
                if (test.getBuildingStats() == building.getBuildingStats()) {
                    capacity += BuildingStats.getCapacity(test.getBuildingStats(), test.getLevel2());
                }
            }
            // The amount above 1000 is split by this building's capacity over the summed capacity
            // of all same-type buildings in the scene; unlike getStorageCapacity, this sum does
            // not skip buildings with a boost end time. Example: capacities 2000 and 3000 with
            // 1500 above base give the 2000 one floor(0.4 × 1500) = 600.
            extra = (int) Math.floor((float) BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2()) / capacity * goal);
        }
        return extra;
    }
}
