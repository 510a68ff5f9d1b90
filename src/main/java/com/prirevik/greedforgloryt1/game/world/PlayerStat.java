package com.prirevik.greedforgloryt1.game.world;

/**
 * Enumeration of valid PlayerState variables.
 *
 */
public enum PlayerStat {
    DIAMONDS,
    GOLD,
    IRON,
    LEVEL,
    EXP,
    GLORY,
    NAME,
    SHIELD_END_TIME
}
