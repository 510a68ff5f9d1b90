/*
 * Package-private enum of thirteen constants, the only one here with UNIT_QUEUE and UNLOCKED_UNIT.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum BarracksStatColumn {
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    UNIT_QUEUE,
    UNLOCKED_UNIT,
    GROUND_TEXTURE,
    BUILD_MODEL,
    BUILD_TEXTURE,
    BUILD_GROUND;
}
