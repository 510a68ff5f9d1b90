/*
 * Opens a new options popup on each change event, sized to 95% of the stage height and positioned
 * from the gold bar's x coordinate, and shows it on the game stage.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.ui.OptionsPopup;

class ShowMenuListener extends ChangeListener {
    final GameplayScreen screen;

    ShowMenuListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        OptionsPopup popup = new OptionsPopup(screen.game, screen.skin, screen.game.getStage().getHeight() * 0.95f, screen.goldBar.getX());
        popup.show(screen.game.getStage(), screen.game);
    }

}
