/*
 * A troop world object tied to the UnitType given at construction, starting at level 1 with
 * lastAttackTime 0. Its stat getters read UnitStats by type, and also by level for hit points and
 * damage. attach passes an animation to the model as a modifier.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.net.message.UnitType;

/**
 * Represents a troop unit in-game.
 */
public class UnitEntity extends WorldObject implements TrainingBuilding {

    private int level;
    private UnitType type;
    private long lastAttackTime;
    
    public UnitEntity(GameHost host, UnitType type) {
        super(host);
        this.level = 1;
        this.lastAttackTime = 0L;
        this.type = type;
    }
    
    @Override
    public UnitType getItemType() {
        return type;
    }
    
    /**
     * Reports the unit type's move speed from UnitStats.
     */
    @Override
    public float getProgress() {
        return UnitStats.getMoveSpeed(type);
    }

    /**
     * The overridden level is always 0; the stored level is read through getLevel3.
     */
    @Override
    public int getLevel() {
        return 0;
    }
    
    public int getLevel3() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void attach(AnimationType animation) {
        model.applyModifier(animation);
    }

    /**
     * Returns lastAttackTime as set by setLastAttackTime.
     */
    @Override
    public long getCompletionTime() {
        return lastAttackTime;
    }
    
    public void setLastAttackTime(long lastAttackTime) {
        this.lastAttackTime = lastAttackTime;
    }

    @Override
    public int getSlotCount() {
        return UnitStats.getHp(type, level);
    }

    @Override
    public long getFinishTime() {
        return UnitStats.getAttackSpeed(type);
    }

    @Override
    public float getScaleFactor() {
        return UnitStats.getDamage(type, level);
    }
    
    @Override
    public float getRotationSpeed() {
        return UnitStats.getSplashRadius(type);
    }
}
