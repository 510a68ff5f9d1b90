/*
 * Sets the owner's exp back by delta through setCoins; 120 after a change of +20 becomes 100.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for exp state.
 *
 */
class ExpUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    ExpUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.setCoins(owner.exp - delta);
    }
}
