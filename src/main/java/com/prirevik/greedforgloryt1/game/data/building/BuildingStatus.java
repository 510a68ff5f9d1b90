package com.prirevik.greedforgloryt1.game.data.building;

/**
 * Public enum of six building states, with NONE declared first.
 */
public enum BuildingStatus {
    NONE,
    NORMAL,
    FULL,
    TRAIN,
    RESEARCH,
    ARMY_FULL;
}
