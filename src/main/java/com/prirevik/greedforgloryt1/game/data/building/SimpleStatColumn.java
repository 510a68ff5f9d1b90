/*
 * Package-private enum of four constants: HP, TEXTURE, MODEL and GROUND_TEXTURE.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum SimpleStatColumn {
    HP,
    TEXTURE,
    MODEL,
    GROUND_TEXTURE;
}
