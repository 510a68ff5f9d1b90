/*
 * Return-home button handler. It dismisses the results window and refreshes the main menu when the
 * tutorial is at either of two steps. It then opens the new game screen.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;

class ReturnHomeListener
extends ChangeListener {
    final BattleResultsWindow results;

    ReturnHomeListener(BattleResultsWindow battleResultsWindow) {
        this.results = battleResultsWindow;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        // Dismissing first stops the victory loop before any screen change happens.
        this.results.dismiss();
        if (this.results.game.getPendingData().tutorialStep == TutorialStep.DEPLOY_WIZARDS) {
            this.results.game.refreshMainMenu();
        }
        if (this.results.game.getPendingData().tutorialStep == TutorialStep.ATTACK_INTRO) {
            this.results.game.refreshMainMenu();
        }
        this.results.game.openNewGameScreen();
    }
}
