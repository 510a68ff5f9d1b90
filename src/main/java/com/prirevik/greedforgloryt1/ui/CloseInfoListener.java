/*
 * Handler for the window's back button that switches the popup from the unit info panel back to
 * the train list by calling showTrainList on the owning window.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Returns from the unit info to the train list.
 * 
 *
 */
class CloseInfoListener extends ChangeListener {
 
    final TrainUnitsWindow window;
    CloseInfoListener(final TrainUnitsWindow window) {
        this.window = window;
    }
    @Override
    public void changed(final ChangeEvent event, final Actor actor) {
        this.window.showTrainList();
    }
}
