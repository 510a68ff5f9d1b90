/*
 * Puts oldLevel back as the owner's stats.lastShieldPurchases entry for research, without an event
 * or a further recorded updater. oldLevel is whatever the earlier put returned, so it is null when
 * the key had no earlier value.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.ActionType;

/*
 * Handles Runnable for research state.
 *
 */
class ResearchUpdater implements Runnable {

    final PlayerState owner;
    final ActionType research;
    final Long oldLevel;

    ResearchUpdater(PlayerState player, ActionType research, Long oldLevel) {
        this.owner = player;
        this.research = research;
        this.oldLevel = oldLevel;
    }

    @Override
    public void run() {
        owner.stats.lastShieldPurchases.put(research, oldLevel);
    }
}
