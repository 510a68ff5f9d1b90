/*
 * Package-private constants naming the texture and model kinds for asset paths.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

enum UnitAssetPath {
    TEXTURE, MODEL;
}
