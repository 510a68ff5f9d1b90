/*
 * Package-private enum of six constants, usable only inside this building package.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum AttackStatColumn {
    RANGE,
    MIN_RANGE,
    ATTACK_SPEED,
    DAMAGE_TYPE,
    ATTACK_TARGET,
    SPLASH_RADIUS;
}
