/*
 * Click handler for the window's finish-now button: on change it asks UnitTraining to finish the
 * units of the window's building, passing the world from the main menu screen and the city state.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;

/**
 * Finishes the queued units right away.
 *
 */
class BuyFinishListener extends ChangeListener {
    
    final TrainUnitsWindow window;
    final MainGame game;
    
    BuyFinishListener(final TrainUnitsWindow window, final MainGame game) {
        this.window = window;
        this.game = game;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        UnitTraining.finishUnits(this.window.building, this.game.getMainMenuScreen().getWorld(), this.game.getCityState());
    }
}
