/*
 * Holds a building's level, type, timers, a capacity value and, for barracks, a unit training
 * queue, and reads its size and combat stats from BuildingStats by type and level. Most setters
 * follow one pattern: store the new value, then, only while the inherited dirty flag is set,
 * dispatch a UnitEffectPair naming the changed BuildingProperty and pass
 * CommandBatcher.runOnCurrentRecord a task built with the previous value. With dirty cleared, the
 * setters only assign. Rendering goes through the model, which setVisible and setModel treat as a
 * BuildingOverlay.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.animation.BuildingOverlay;
import com.prirevik.greedforgloryt1.animation.ParticleEffectBase;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Iterator;
import java.util.List;

/*
 * Building represents a building in-game and its gameplay state.
 *
 */
public class Building extends WorldObject implements ResourceBuilding {

    private int level;
    private BuildingType type;
    /**
     * The timer fields are reached through accessors whose names differ from theirs:
     * getBuildEndTime reads lastCollectionTime (set by setTimerTotalTime), getBoostEndTime reads
     * buildEndTime (setBuildEndTime), getLastCollectionTime reads boostEndTime
     * (setTrainStartTime), getUpgradeEndTime reads upgradeEndTime (setLastCollectionTime),
     * getTimerTotalTime reads timerTotalTime (setUpgradeEndTime), and getTrainStartTime reads
     * trainStartTime (setBoostEndTime).
     */
    private long buildEndTime;
    private long lastCollectionTime;
    private long upgradeEndTime;
    private long timerTotalTime;
    private long boostEndTime;
    private long trainStartTime;
    private int slotIndex;
    /**
     * Allocated only by setType with BARRACKS, sized to the number of unit types. Until then it is
     * null, and the queue methods below rely on it existing.
     */
    Array<UnitSummary> unitQueue;

    public Building(GameHost host) {
        super(host);
        this.level = 1;
        this.type = BuildingType.DEFAULT;
    }
    
    public void draw(float delta, Camera dumb) {
        model.positionOverlay(delta, dumb);
    }
    
    @Override
    public int getLevel2() {
        return level;
    }
    
    @Override
    public void setLevel(int level) {
        int tmp = this.level;
        this.level = level;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.LEVEL));
            CommandBatcher.runOnCurrentRecord(new SetBuildingLevelTask(this, tmp));
        }
    }
    
    @Override
    public BuildingType getBuildingStats() {
        return type;
    }

    public void setType(BuildingType type) {
        this.type = type;
        // Calling this again with BARRACKS replaces any existing queue with a new empty one.
        if (type == BuildingType.BARRACKS) {
            unitQueue = new Array<UnitSummary>(UnitType.values().length);
        }
    }
    
    @Override
    public long getBuildEndTime() {
        return lastCollectionTime;
    }

    @Override
    public void setTimerTotalTime(long lastCollectionTime) {
        long tmp = this.lastCollectionTime;
        this.lastCollectionTime = lastCollectionTime;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.LAST_COLLECTION_TIME));
            CommandBatcher.runOnCurrentRecord(new BuildingTimerTotalTimeTask(this, tmp));
        }
    }
    
    @Override
    public int getLevel() {
        return BuildingStats.getSize(type).getValue();
    }

    @Override
    public long getUpgradeEndTime() {
        return upgradeEndTime;
    }
    
    @Override
    public void setLastCollectionTime(long upgradeEndTime) {
        long tmp = this.upgradeEndTime;
        this.upgradeEndTime = upgradeEndTime;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.UPGRADE_END_TIME));
            CommandBatcher.runOnCurrentRecord(new BuildingLastCollectionTimeTask(this, tmp));
        }
    }

    @Override
    public long getBoostEndTime() {
        return buildEndTime;
    }
    
    @Override
    public void setBuildEndTime(long buildEndTime) {
        this.buildEndTime = buildEndTime;
        // Unlike the other timer setters, this records no task. The event fires only when the new
        // value is zero or below, so it fires for setBuildEndTime(0) but not for
        // setBuildEndTime(5000).
        if (this.dirty && buildEndTime <= 0) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.BUILD_END_TIME));
        }
    }

    @Override
    public long getLastCollectionTime() {
        return boostEndTime;
    }
    
    @Override
    public void setTrainStartTime(long boostEndTime) {
        long tmp = this.boostEndTime;
        this.boostEndTime = boostEndTime;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.BOOST_END_TIME));
            CommandBatcher.runOnCurrentRecord(new BuildingTrainStartTimeTask(this, tmp));
        }
    }

    /**
     * Width is the first value of the size BuildingStats gives for the current type. getHeight2
     * and getLevel both return that size's second value.
     */
    public float getWidth() {
        return BuildingStats.getSize(type).getFirst();
    }
    
    public float getHeight2() {
        return BuildingStats.getSize(type).getValue();
    }

    @Override
    public void setUpgradeEndTime(long timerTotalTime) {
        long tmp = this.timerTotalTime;
        this.timerTotalTime = timerTotalTime;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.TIMER_TOTAL_TIME));
            CommandBatcher.runOnCurrentRecord(new BuildingUpgradeEndTimeTask(this, tmp));
        }
    }

    public long getTimerTotalTime() {
        return timerTotalTime;
    }
    
    @Override
    public void setVisible(boolean visible) {
        // The cast requires the model to be a BuildingOverlay. The overlay is set idle exactly
        // when the building becomes visible, and is then activated.
        super.setVisible(visible);
        ((BuildingOverlay) model).setIdle(visible);
        model.activate();
    }

    @Override
    public long getTrainStartTime() {
        return trainStartTime;
    }
    
    @Override
    public void setBoostEndTime(long trainStartTime) {
        long tmp = this.trainStartTime;
        this.trainStartTime = trainStartTime;
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.TRAIN_START_TIME));
            CommandBatcher.runOnCurrentRecord(new BuildingBoostEndTimeTask(this, tmp));
        }
    }

    /**
     * Adds to the first queue entry of the same unit type, or appends a new entry if there is
     * none; for example, [A x3] plus addUnits(A, 2) gives [A x5]. While dirty, the recorded
     * UnitQueueRemoveTask carries the entry and the added amount, and one UNIT_QUEUE event fires
     * after the change.
     */
    @Override
    public void addUnits(UnitType item, int amount) {
        boolean exists = false;
        for (UnitSummary queue : unitQueue) {
            if (queue.type != item) continue;
            queue.count += amount;
            if (this.dirty) {
                CommandBatcher.runOnCurrentRecord(new UnitQueueRemoveTask(this, queue, amount));
            }
            exists = true;
            break;
        }
        if (!exists) {
            UnitSummary queue = new UnitSummary();
            queue.type = item;
            queue.count = amount;
            unitQueue.add(queue);
            if (this.dirty) {
                CommandBatcher.runOnCurrentRecord(new UnitQueueRemoveTask(this, queue, amount));
            }
        }
        if (this.dirty) {
            EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.UNIT_QUEUE));
        }
    }
    
    /**
     * Takes up to amount units of a type. It returns the entry's index when the entry was removed
     * entirely, -1 when units remain, and the queue size when no entry matched. With [A x3, B x2]:
     * getUnits(B, 5) removes B and returns 1, getUnits(A, 1) leaves A x2 and returns -1, and
     * getUnits(C, 1) returns 2. The recorded UnitQueueAddTask gets the requested amount, not the
     * count actually removed.
     */
    @Override
    public int getUnits(UnitType item, int amount) {
        int index = 0;
        for (UnitSummary queue : unitQueue) {
            if (queue.type != item) {
                ++index;
                continue;
            }
            if (queue.count <= amount) {
                unitQueue.removeValue(queue, true);
            } else {
                queue.count -= amount;
                index = -1;
            }
            if (this.dirty) {
                EventBus.dispatch(new UnitEffectPair(this, BuildingProperty.UNIT_QUEUE));
                CommandBatcher.runOnCurrentRecord(new UnitQueueAddTask(this, item, amount));
            }
            break;
        }
        return index;
    }
    
    @Override
    public Array<UnitSummary> getUnitQueue() {
        return unitQueue;
    }
    
    /**
     * Appends each element of the raw list, cast to UnitSummary, without merging entries of the
     * same type, dispatching events or recording tasks. Any element that is not a UnitSummary
     * throws ClassCastException.
     */
    public void addUnitQueue(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            UnitSummary summary = (UnitSummary) iterator.next();
            unitQueue.add(summary);
        }
    }

    /**
     * Returns the BuildingStats hit points for this type and level. The next three getters read
     * attack speed, damage and splash radius from BuildingStats in the same way.
     */
    @Override
    public int getSlotCount() {
        return BuildingStats.getHitPoints(type, level);
    }

    @Override
    public long getFinishTime() {
        return BuildingStats.getAttackSpeed(type);
    }
    
    @Override
    public float getScaleFactor() {
        return BuildingStats.getDamage(type, level);
    }
    
    @Override
    public float getRotationSpeed() {
        return BuildingStats.getSplashRadius(type);
    }
    
    /**
     * The update is skipped only when both the previous and the new health are zero or below.
     * While dirty, the dispatched duration event carries previous minus new health: going from 100
     * to 70 gives 30, and a heal gives a negative number.
     */
    @Override
    public void setHealth(float health) {
        // the inherited field keeps the health from before this change
        float previousHealth = this.health;
        if (!(previousHealth <= 0) || !(health <= 0)) {
            this.health = health;
            if (this.dirty) {
                EventBus.dispatch(EventFactory.createDurationEvent(this, previousHealth - health));
            }
            super.setHealth(health);
        }
    }
    
    /**
     * Returns slotIndex, which setWorkerCount assigns without dispatching events or recording
     * tasks.
     */
    @Override
    public int getCapacity() {
        return slotIndex;
    }
    
    @Override
    public void setWorkerCount(int capacity) {
        this.slotIndex = capacity;
    }
    
    @Override
    public String toString() {
        return type + " " + level + " (" + objectId + ")";
    }

    /**
     * When both the old and the new model are BuildingOverlay instances, the old model's
     * onComplete callback is copied to the new one before the swap, so the callback carries over
     * to the replacement.
     */
    @Override
    public void setModel(ParticleEffectBase model) {
       if (this.model != null && this.model instanceof BuildingOverlay && model instanceof BuildingOverlay) {
           ((BuildingOverlay) model).setOnComplete(((BuildingOverlay) this.model).getOnComplete());
       }
       super.setModel(model);
    }
}
