/*
 * Runs when the upgrade window's buy button fires. It performs the UPGRADE action through
 * BuildingActions on the window's building, using the window's world and the game's current city
 * state, and then closes the window. The action runs first, so the window is still open while the
 * upgrade is applied.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.game.BuildingActions;

class UpgradeBuyListener extends ChangeListener
{
    final UpgradeBuildingWindow popup;

    UpgradeBuyListener(UpgradeBuildingWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor)
    {
        // The city state is read from the game at click time, not cached when the window was
        // built.
        BuildingActions.performAction(popup.buildingState, ActionType.UPGRADE, popup.playerData, popup.game.getCityState());
        popup.close();
    }
}
