/*
 * Close listener that restores the action buttons for whatever the world currently has selected:
 * building actions for a Building, bush actions for an Obstacle. Any other selection, including
 * none, shows nothing.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.ui.OnCloseListener;

/**
 * On close, shows the actions for the selected building or obstacle.
 *
 */
class SelectionStateListener implements OnCloseListener {

    final GameplayScreen screen;

    SelectionStateListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void onClose() {
        if (screen.world.getSelection() instanceof Building) {
            screen.showBuildingActions((Building) screen.world.getSelection());
        } else if (screen.world.getSelection() instanceof Obstacle) {
            screen.showBushActions((Obstacle) screen.world.getSelection());
        }
    }
}
