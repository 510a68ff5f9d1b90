/*
 * Public enum offering two attack modes, SINGLE and SPLASH.
 */
package com.prirevik.greedforgloryt1.game.data.building;

public enum AttackMode {
    SINGLE,
    SPLASH;
}
