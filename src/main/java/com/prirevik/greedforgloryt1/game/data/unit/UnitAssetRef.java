/*
 * Package-private TEXTURE and MODEL constants, mirroring the members of the key and path enums.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

enum UnitAssetRef {
    TEXTURE, MODEL;
}
