package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Selected listener so training cards will bring up unit info when selected.
 *
 */
class TrainSelectListener extends ChangeListener {
    
    final TrainUnitsWindow window;
    
    TrainSelectListener(final TrainUnitsWindow window) {
        this.window = window;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        final TroopTrainButton button = (TroopTrainButton)actor.getParent().getParent();
        this.window.showUnitInfo(button.getTroopType());
    }
}
