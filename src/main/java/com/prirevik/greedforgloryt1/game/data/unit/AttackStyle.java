/*
 * Names five attack styles, including NONE alongside MELEE, RANGED, SPLASH and HEAL.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

public enum AttackStyle {
    NONE, MELEE, RANGED, SPLASH, HEAL
}
