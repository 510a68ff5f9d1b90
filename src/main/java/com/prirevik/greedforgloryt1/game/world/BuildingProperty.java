/*
 * Names the Building properties whose changes are announced, as the unit queue tasks do with
 * UNIT_QUEUE.
 */
package com.prirevik.greedforgloryt1.game.world;

public enum BuildingProperty
{
	LEVEL,
	LAST_COLLECTION_TIME,
	UPGRADE_END_TIME,
	BOOST_END_TIME,
	TIMER_TOTAL_TIME,
	TRAIN_START_TIME,
	UNIT_QUEUE,
	BUILD_END_TIME;
}
