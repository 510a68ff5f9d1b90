/*
 * Package-private enum of five constants, with COST but no TIME or EXP.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum WallStatColumn {
    HP,
    COST,
    TEXTURE,
    MODEL,
    GROUND_TEXTURE;
}
