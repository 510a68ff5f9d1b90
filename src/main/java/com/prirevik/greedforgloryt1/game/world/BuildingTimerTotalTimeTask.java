/*
 * A Runnable that, when run, passes its stored time to the target Building's setTimerTotalTime.
 */
package com.prirevik.greedforgloryt1.game.world;

class BuildingTimerTotalTimeTask implements Runnable
{
	final Building target;
	final long time;

	BuildingTimerTotalTimeTask(Building target, long time) {
		this.target = target;
		this.time = time;
	}

	@Override
	public void run() {
		this.target.setTimerTotalTime(this.time);
	}
}
