/*
 * A Runnable that, when run, passes its stored time to the target Building's
 * setLastCollectionTime.
 */
package com.prirevik.greedforgloryt1.game.world;

class BuildingLastCollectionTimeTask implements Runnable
{
	final Building target;
	final long time;

	BuildingLastCollectionTimeTask(Building target, long time) {
		this.target = target;
		this.time = time;
	}

	@Override
	public void run() {
		this.target.setLastCollectionTime(this.time);
	}
}
