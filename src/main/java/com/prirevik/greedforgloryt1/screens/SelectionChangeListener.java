/*
 * Confirm handler for building placement: it commits the pending placement, always removes the
 * placement buttons, and notifies the screen only when the commit succeeds.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.game.world.Building;

class SelectionChangeListener extends ChangeListener {
    final GameplayScreen screen;

    SelectionChangeListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Read before committing so the same building reference reaches onBuildingPlaced.
        Building placed = screen.getSelectedBuilding();

        boolean result = screen.commitPlacement();
        screen.removePlacementButtons();

        if (result) {
            screen.onBuildingPlaced(placed);
        }
    }

}
