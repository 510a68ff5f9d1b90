/*
 * Opens the new-game screen whenever the replay's return-home button fires a change event.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ReturnHomeListener extends ChangeListener {
    final ReplayScreen screen;

    ReturnHomeListener(ReplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        screen.game.openNewGameScreen();
    }
}
