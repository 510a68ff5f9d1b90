package com.prirevik.greedforgloryt1.game.world;

/**
 * Names for values associated with timers in the obstacle.
 */
public enum ObstacleTimerType {
    TIMER_TOTAL_TIME,
    CLEAR_END_TIME,
}
