/*
 * A world object that holds a ProjectileType template and an AttackAction current task, each with
 * its own getter and setter. Every numeric getter it overrides returns zero, so it reports no
 * level, slots, finish time, scale or rotation speed of its own.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.action.AttackAction;

/**
 * A projectile in the game world.
 *
 */
public class BasicProjectile extends WorldObject implements Squad {

    /**
     * Returned by getTemplate; it stays null until setTemplate is called.
     */
    private ProjectileType owner;
    private AttackAction sprite;

    public BasicProjectile(GameHost host) {
        super(host);
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getSlotCount() {
        return 0;
    }

    @Override
    public long getFinishTime() {
        return 0L;
    }

    @Override
    public float getScaleFactor() {
        return 0.0f;
    }

    @Override
    public float getRotationSpeed() {
        return 0.0f;
    }

    @Override
    public ProjectileType getTemplate() {
        return owner;
    }
    
    @Override
    public void setTemplate(ProjectileType owner) {
        this.owner = owner;
    }
    
    @Override
    public void setCurrentTask(AttackAction sprite) {
        this.sprite = sprite;
    }
    
    @Override
    public AttackAction getCurrentTask() {
        return sprite;
    }
}
