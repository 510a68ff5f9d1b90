/*
 * Handles the answer to the start-research prompt. On confirm it starts research for the chosen
 * unit type and refreshes the research window; either way the popup closes.
 */
package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.game.building.ResearchActions;
import com.prirevik.greedforgloryt1.net.message.UnitType;

class UpgradeConfirmListener implements ConfirmHandler {
    final UpgradeClickListener owner;
    final UnitType resource;
    final ConfirmPopup dialog;

    UpgradeConfirmListener(UpgradeClickListener owner, UnitType resource, ConfirmPopup dialog) {
        this.owner = owner;
        this.resource = resource;
        this.dialog = dialog;
    }

    @Override
    public void onChoice(boolean confirmed) {
        if (confirmed) {
            // The window, game and building are reached through the click listener's owner.
            ResearchActions.startResearch(this.resource, this.owner.owner.playerState, this.owner.owner.game.getMainMenuScreen().getWorld(), this.owner.owner.game.getCityState());
            this.owner.owner.refresh();
            this.dialog.close();
        } else {
            this.dialog.close();
        }
    }
    
    
}
