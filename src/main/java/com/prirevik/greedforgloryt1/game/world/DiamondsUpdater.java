/*
 * Reverts a diamonds change by calling trackEvent with the owner's current diamonds minus delta,
 * where delta is new minus old.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for diamonds state.
 *
 */
class DiamondsUpdater implements Runnable {

    final PlayerState owner;
    final int delta;

    DiamondsUpdater(PlayerState owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.trackEvent(owner.diamonds - delta, new String[0]);
    }
}
