/*
 * Sets the owner's player level back by delta through setGems, which returns it to the value
 * before the change.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for player level state.
 *
 */
class LevelUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    LevelUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.setGems(owner.level - delta);
    }
}
