/*
 * Names each kind of projectile as an enum constant, with NONE declared first so its ordinal is
 * zero.
 */
package com.prirevik.greedforgloryt1.game.world;

/**
 * Enumeration of projectile types.
 *
 */
public enum ProjectileType {

    NONE,
    ARCHER_ARROW,
    ARCHER_ARROW_HIGH,
    BALLISTA_ARROW,
    TREBUCHET_STONE,
    JAVELIN,
    WIZARD_SPELL,
    HEALER_SPELL,
    GRIFFIN_RIDER_BOMB,
    DRAGON_FIRE,
}
