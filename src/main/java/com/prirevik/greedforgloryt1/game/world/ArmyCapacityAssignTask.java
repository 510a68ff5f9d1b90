/*
 * A Runnable that, when run, writes its stored integer straight into the owning WorldManager's
 * armyCapacity field.
 */
package com.prirevik.greedforgloryt1.game.world;

class ArmyCapacityAssignTask implements Runnable
{
    final WorldManager owner;
    final int value;

    ArmyCapacityAssignTask(final WorldManager owner, final int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.armyCapacity = this.value;
    }
}
