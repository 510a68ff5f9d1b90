/*
 * Package-private enum of twelve constants, beginning with DAMAGE and ending with three BUILD_
 * entries.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum DamageBuildingColumn {
    DAMAGE,
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    GROUND_TEXTURE,
    BUILD_MODEL,
    BUILD_TEXTURE,
    BUILD_GROUND;
}
