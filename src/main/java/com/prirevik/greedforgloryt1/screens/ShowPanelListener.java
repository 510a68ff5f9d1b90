/*
 * Opens a new battle log window on each change event. Unlike the options popup, it takes the gold
 * bar's x before the 95% stage height and also receives the second skin.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.ui.BattleLogWindow;

class ShowPanelListener extends ChangeListener {
    final GameplayScreen screen;

    ShowPanelListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        BattleLogWindow popup = new BattleLogWindow(screen.game, screen.skin, screen.goldBar.getX(), screen.game.getStage().getHeight() * 0.95f, screen.skin2);
        popup.show(screen.game.getStage(), screen.game);
    }

}
