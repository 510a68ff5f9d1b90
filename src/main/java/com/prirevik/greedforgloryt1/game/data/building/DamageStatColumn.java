/*
 * Package-private enum of nine constants, like DamageBuildingColumn without its BUILD_ entries.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum DamageStatColumn {
    DAMAGE,
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    GROUND_TEXTURE;
}
