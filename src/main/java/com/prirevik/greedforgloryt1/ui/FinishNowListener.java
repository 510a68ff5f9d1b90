/*
 * Opens a diamond purchase popup for finishing the current research early. Each change event
 * computes the remaining research time and prices it through BuildingTimers. It then gives the
 * popup a FinishConfirmListener, which does the finishing and closes the popup.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;

class FinishNowListener extends ChangeListener {
    final ResearchWindow owner;
    final MainGame game;

    FinishNowListener(ResearchWindow owner, MainGame game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Remaining milliseconds between the world's elapsed-time value and the current wall
        // clock, converted into the game's relative time; the popup price is derived from this
        // value.
        long diff = BuildingTimers.diffMillis(game.getMainMenuScreen().getWorld().getElapsedTime(),
                ClockOffset.toRelativeTime(System.currentTimeMillis()));
        
        DiamondBuyPopup confirmDialog = new DiamondBuyPopup(this.game, Localization.getGenericString("FINISH_NOW"),
                this.owner.skin, "popup_info",
                Localization.getGenericString("PROMPT_FINISH_RESEARCH"),
                BuildingTimers.getPointsForDuration(diff));
        confirmDialog.addButtonListener(new FinishConfirmListener(this, confirmDialog));
        confirmDialog.show(game.getStage());
    }
}
