/*
 * Sets the owner's iron back by delta through spendCoins; iron at 40 with a delta of -10 becomes
 * 50.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for iron state.
 *
 */
class IronUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    IronUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.spendCoins(owner.iron - delta, new String[0]);
    }
}
