/*
 * A Runnable that calls setClearEndTime on its obstacle with the stored time, the value Obstacle
 * records for restoring.
 */
package com.prirevik.greedforgloryt1.game.world;

class ObstacleClearEndTimeTask implements Runnable
{
	final Obstacle owner;
	final long time;

	ObstacleClearEndTimeTask(final Obstacle owner, final long time) {
		this.owner = owner;
		this.time = time;
	}

	@Override
	public void run() {
		this.owner.setClearEndTime(this.time);
	}
}
