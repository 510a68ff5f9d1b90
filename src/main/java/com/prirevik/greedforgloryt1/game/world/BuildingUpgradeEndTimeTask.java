/*
 * A Runnable that, when run, passes its stored time to the target Building's setUpgradeEndTime.
 */
package com.prirevik.greedforgloryt1.game.world;

class BuildingUpgradeEndTimeTask implements Runnable
{
	final Building target;
	final long time;

	BuildingUpgradeEndTimeTask(Building target, long time) {
		this.target = target;
		this.time = time;
	}

	@Override
	public void run() {
		this.target.setUpgradeEndTime(this.time);
	}
}
