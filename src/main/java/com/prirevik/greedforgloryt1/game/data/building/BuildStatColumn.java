/*
 * Package-private enum of ten constants, lacking the KEEP_LEVEL constant several siblings declare.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum BuildStatColumn {
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    GROUND_TEXTURE,
    BUILD_MODEL,
    BUILD_TEXTURE,
    BUILD_GROUND;
}
