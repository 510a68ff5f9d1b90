/*
 * On click, replaces the current screen with a build screen opened on the TREASURE building group,
 * passing the group's enum name, a false flag, the shared skin and the string "diamond bar".
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;

/**
 * Click listener to bring up the treasure store.
 *
 */
class TreasureClickListener extends ClickListener
{
    final GameplayScreen screen;

    TreasureClickListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        screen.game.setScreen(new BuildScreen(screen.game,
                BuildingGroup.TREASURE.name(), false, screen.skin, "diamond bar"));
    }
}
