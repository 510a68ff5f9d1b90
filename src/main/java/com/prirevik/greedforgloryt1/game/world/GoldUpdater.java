/*
 * Sets the owner's gold back by delta through spendGems, which records a further updater while
 * notification is on.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for gold state.
 *
 */
class GoldUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    GoldUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.spendGems(owner.gold - delta, new String[0]);
    }
}
