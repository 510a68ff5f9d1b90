/*
 * A Runnable that calls setTimerTotalTime on its obstacle with the stored time, the value Obstacle
 * records for restoring.
 */
package com.prirevik.greedforgloryt1.game.world;

class ObstacleTimerTask implements Runnable
{
	final Obstacle owner;
	final long time;

	ObstacleTimerTask(Obstacle owner, long time) {
		this.owner = owner;
		this.time = time;
	}

	@Override
	public void run() {
		this.owner.setTimerTotalTime(this.time);
	}
}
