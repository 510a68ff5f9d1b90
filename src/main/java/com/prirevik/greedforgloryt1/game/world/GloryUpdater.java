/*
 * Sets the owner's glory back by delta through addLevel, where delta is the new value minus the
 * old one.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for player glory state.
 *
 */
class GloryUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    GloryUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.addLevel(owner.glory - delta);
    }
}
