/*
 * A Runnable that, when run, passes its stored time to the target Building's setBoostEndTime.
 */
package com.prirevik.greedforgloryt1.game.world;

class BuildingBoostEndTimeTask implements Runnable
{
	final Building target;
	final long time;

	BuildingBoostEndTimeTask(Building target, long time) {
		this.target = target;
		this.time = time;
	}

	@Override
	public void run() {
		this.target.setBoostEndTime(this.time);
	}
}
