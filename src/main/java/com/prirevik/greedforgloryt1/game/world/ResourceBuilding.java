/*
 * Declares a placed building's level, stats type, worker count, unit counts, queue of UnitSummary
 * entries and capacity, plus its timers for building, upgrading, boosting, training and
 * collection, each with a getter and a setter except the total timer, which has only a setter.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;

/**
 * Interface for buildings placed in the world.
 */
public interface ResourceBuilding extends Placeable {
    int getLevel2();

    void setLevel(int level);

    void setTimerTotalTime(long time);

    void addUnits(UnitType type, int count);

    int getUnits(UnitType type, int count);

    BuildingType getBuildingStats();

    void setWorkerCount(int count);

    void setLastCollectionTime(long time);

    long getBuildEndTime();

    void setBuildEndTime(long time);

    void setTrainStartTime(long trainStartTime);

    long getUpgradeEndTime();

    void setUpgradeEndTime(long upgradeEndTime);

    long getBoostEndTime();

    void setBoostEndTime(long boostEndTime);

    long getLastCollectionTime();

    long getTrainStartTime();

    /**
     * UnitQueueAddTask merges additions into an existing entry of the same type instead of
     * appending a second one, so a type normally appears once in this queue.
     */
    Iterable<UnitSummary> getUnitQueue();

    int getCapacity();

}
