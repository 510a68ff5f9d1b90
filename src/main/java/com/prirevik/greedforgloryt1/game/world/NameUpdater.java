/*
 * Restores the owner's name to oldName through setName, which dispatches a NAME event and records
 * another updater while notification is on.
 */
package com.prirevik.greedforgloryt1.game.world;

/*
 * Adjusts a player name state change.
 *
 */
class NameUpdater implements Runnable {

    final PlayerState owner;
    final String oldName;

    NameUpdater(PlayerState owner, String oldName) {
        this.owner = owner;
        this.oldName = oldName;
    }

    @Override
    public void run() {
        owner.setName(oldName);
    }
}
