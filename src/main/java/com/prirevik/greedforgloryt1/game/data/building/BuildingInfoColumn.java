/*
 * Package-private enum of four constants: CATEGORY, COST_TYPE, SIZE and PROJECTILE.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum BuildingInfoColumn {
    CATEGORY,
    COST_TYPE,
    SIZE,
    PROJECTILE;
}
