/*
 * Finishes the running research when the finish-now popup is confirmed. It then refreshes the
 * research window so the window redraws from the new state, and closes the popup.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.game.building.ResearchActions;

class FinishConfirmListener extends ChangeListener {
    final FinishNowListener parent;
    final DiamondBuyPopup confirmDialog;

    FinishConfirmListener(FinishNowListener parent, DiamondBuyPopup confirmDialog) {
        this.parent = parent;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The building, world and city state are all reached through the parent listener's window
        // and game.
        ResearchActions.finishResearch(this.parent.owner.playerState, this.parent.game.getMainMenuScreen().getWorld(), this.parent.game.getCityState());
        this.parent.owner.refresh();
        this.confirmDialog.close();
    }

}
