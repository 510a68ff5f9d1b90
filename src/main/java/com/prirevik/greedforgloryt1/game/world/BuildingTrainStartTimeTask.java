/*
 * A Runnable that, when run, passes its stored time to the target Building's setTrainStartTime,
 * keeping the value fixed at construction.
 */
package com.prirevik.greedforgloryt1.game.world;

class BuildingTrainStartTimeTask implements Runnable {
    final Building target;
    final long time;

    BuildingTrainStartTimeTask(Building target, long time) {
        this.target = target;
        this.time = time;
    }

    @Override
    public void run() {
        this.target.setTrainStartTime(this.time);
    }
}
