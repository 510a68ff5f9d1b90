/*
 * Cycles the replay speed 1x → 2x → 4x → 1x on each change event from the speed button and writes
 * the new multiplier into its text; any other value is left unchanged.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ReplaySpeedListener extends ChangeListener {
    final ReplayScreen screen;

    ReplaySpeedListener(ReplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        switch (screen.speedMultiplier) {
            case 1:
                screen.speedMultiplier = 2;
                break;
            case 2:
                screen.speedMultiplier = 4;
                break;
            case 4:
                screen.speedMultiplier = 1;
                break;
        }
        screen.speedButton.setText(screen.speedMultiplier + "x");
    }
}
