/*
 * Names the building kinds; declaration order fixes each constant's ordinal, with DEFAULT at
 * ordinal zero.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum BuildingType {
    DEFAULT,
    TOWN_CENTER,
    BUILDER_SHOP,
    GOLD_MINE,
    IRON_QUARRY,
    GOLD_HOARD,
    IRON_PIT,
    BARRACKS,
    WAR_CAMP,
    TRAINING_GROUNDS,
    WALL,
    BALLISTA,
    ARCHER_TOWER,
    TREBUCHET,
    WIZARD_SPIRE,
    ORC_STRONGHOLD
}
