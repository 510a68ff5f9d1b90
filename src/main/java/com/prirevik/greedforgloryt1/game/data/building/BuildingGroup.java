/*
 * Public enum of seven building groups, with DEFAULT declared first.
 */
package com.prirevik.greedforgloryt1.game.data.building;

public enum BuildingGroup {
    DEFAULT,
    TREASURE,
    RESOURCES,
    ARMY,
    DEFENSES,
    SHIELD,
    BUILDERS;
}
