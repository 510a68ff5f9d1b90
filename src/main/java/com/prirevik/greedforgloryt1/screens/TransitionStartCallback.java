/*
 * Handles the surrender confirmation on AttackScreen2. A yes closes the dialog and records the
 * match through ResourceEconomy with the screen's troop, wave, deploy limit and capacity values.
 * It then shows a results window titled with the localized campaign name and marks the screen
 * finished. A no only closes the dialog.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;

class TransitionStartCallback implements ConfirmHandler {
    final AttackScreen2 screen;

    TransitionStartCallback(AttackScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onChoice(boolean confirmed) {
        if(confirmed) {
            this.screen.surrenderDialog.close();
            ResourceEconomy.finishMatchRecord(this.screen.town, this.screen.game.getCityState(), this.screen.attackData, this.screen.troopCount, this.screen.waveCount, this.screen.deployLimit, this.screen.goldCapacity, this.screen.ironCapacity, true);
            // The results window is stored in surrenderPopup, replacing what that field held.
            this.screen.surrenderPopup = new BattleResultsWindow(this.screen.skin, this.screen.game, this.screen.town, Localization.getCampaignString(this.screen.attackData.nameKey));
            this.screen.surrenderPopup.show(this.screen.game.getStage());
            this.screen.finished = true;
        } else {
            this.screen.surrenderDialog.close();
        }

    }
}
