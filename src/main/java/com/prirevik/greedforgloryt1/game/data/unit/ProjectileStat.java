/*
 * Package-private keys naming projectile launch speed and angle bounds, gravity, homing, texture
 * and model.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

enum ProjectileStat {

    MIN_LAUNCH_SPEED,
    MAX_LAUNCH_SPEED,
    MIN_LAUNCH_ANGLE,
    MAX_LAUNCH_ANGLE,
    GRAVITY,
    HOMING,
    TEXTURE,
    MODEL;
}
