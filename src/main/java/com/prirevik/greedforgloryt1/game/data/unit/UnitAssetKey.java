/*
 * Package-private constants separating a unit's texture asset from its model asset.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

enum UnitAssetKey {
    TEXTURE, MODEL;
}
