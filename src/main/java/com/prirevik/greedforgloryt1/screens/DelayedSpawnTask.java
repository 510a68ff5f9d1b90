/*
 * Timer task that, when it fires, closes any open surrender popup on the attack screen and then
 * opens a battle results window for the current battle on the game stage.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.utils.Timer;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;

/**
 * Shows the battle results window.
 */
class DelayedSpawnTask extends Timer.Task
{
    final AttackScreen owner;

    DelayedSpawnTask(AttackScreen attackScreen) {
        super();
        this.owner = attackScreen;
    }

    @Override
    public void run() {
        // close surrender popup if open
        if (owner.surrenderPopup != null) {
            owner.surrenderPopup.close();
        }

        // Stored in confirmPopup so the attack screen keeps a reference to the results window.
        owner.confirmPopup = new BattleResultsWindow(owner.skin, owner.game, owner.town,
                owner.battle.getName());
        owner.confirmPopup.show(owner.game.getStage());
    }
}
