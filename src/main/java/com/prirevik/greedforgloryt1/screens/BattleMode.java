/*
 * Battle modes for the screens, each flagged by whether it is an attack; only BUILD is not.
 */
package com.prirevik.greedforgloryt1.screens;

public enum BattleMode
{
    BUILD(false),
    ATTACK(true),
    SINGLE_PLAYER_ATTACK(true);

    private final boolean attacking;

    BattleMode(boolean attacking)
    {
        this.attacking = attacking;
    }

    public boolean getAttacking() { return attacking; }
}
