/*
 * Twelve column keys that WarCampStats passes to TsvLoader.loadTable to read warcampstats.tab
 * cells.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum WarCampStatColumn {
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    CAPACITY,
    GROUND_TEXTURE,
    BUILD_MODEL,
    BUILD_TEXTURE,
    BUILD_GROUND;
}
