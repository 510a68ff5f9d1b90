/*
 * A Runnable that writes its stored long into the owner WorldManager's researchEndTime field when
 * run, assigning the field directly rather than through a setter.
 */
package com.prirevik.greedforgloryt1.game.world;

class ResearchEndTimeAssignTask implements Runnable
{
    final WorldManager owner;
    final long value;

    ResearchEndTimeAssignTask(final WorldManager owner, final long value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.researchEndTime = this.value;
    }
}
