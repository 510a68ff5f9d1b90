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
    public void onConfirm(boolean confirmed) {
        if(confirmed) {
            this.screen.surrenderDialog.hide();
            ResourceEconomy.finishMatchRecord(this.screen.cityState, this.screen.game.getCityState(), this.screen.attackData, this.screen.troopCount, this.screen.waveCount, this.screen.deployLimit, this.screen.stars, this.screen.bonus, true);
            this.screen.surrenderPopup = new BattleResultsWindow(this.screen.skin, this.screen.game, this.screen.cityState, Localization.getCampaignString(this.screen.attackData.nameKey));
            this.screen.surrenderPopup.show(this.screen.game.getStage());
            this.screen.resultShown = true;
        } else {
            this.screen.surrenderDialog.hide();
        }

    }
}
