/*
 * Shows the battle results when the timer fires. It closes any open surrender confirmation, then
 * creates a results window titled with the level's campaign name, stores it on the screen and
 * shows it on the game stage. The stored window keeps onCompleted from scheduling another task.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.utils.Timer;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;

class SurrenderPopupTask extends Timer.Task {
    final AttackScreen2 screen;

    SurrenderPopupTask(AttackScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.surrenderDialog != null) {
            screen.surrenderDialog.close();
        }
        screen.surrenderPopup = new BattleResultsWindow(screen.skin, screen.game, screen.town, Localization.getCampaignString(screen.attackData.nameKey));
        screen.surrenderPopup.show(screen.game.getStage());
    }
}
