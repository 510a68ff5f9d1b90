/*
 * Restores the owner's shieldEndTime through setLastUpdate with the value saved before the change.
 * setLastUpdate again dispatches an event and records an updater while notification is on.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Handles Runnable for shield end time state.
 *
 */
class ShieldEndTimeUpdater implements Runnable {

    final PlayerState owner;
    final long oldShieldEndTime;

    ShieldEndTimeUpdater(PlayerState owner, long oldShieldEndTime) {
        this.owner = owner;
        this.oldShieldEndTime = oldShieldEndTime;
    }

    @Override
    public void run() {
        owner.setLastUpdate(oldShieldEndTime);
    }
}
