/*
 * A Placeable world item with an ObstacleType, a clear-end time and a total timer value, as
 * Obstacle implements.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.ObstacleType;

/**
 * Resource deposit or obstacle.
 */
public interface Deposit extends Placeable
{
	ObstacleType getDepositType();

	void setClearEndTime(long time);

	long getClearEndTime();

	void setTimerTotalTime(long time);
}
