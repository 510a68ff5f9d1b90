/*
 * Handles the upsell popup's buy button. When the button fires a change event, it closes the
 * owning popup. It then replaces the current screen with a BuildScreen for the building group,
 * passing building.name(), false, the skin and the "store prompt" string.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.screens.BuildScreen;

class UpsaleClickListener extends ChangeListener {
    final DiamondUpsalePopup owner;
    final MainGame game;
    final BuildingGroup building;
    final Skin skin;

    UpsaleClickListener(DiamondUpsalePopup owner, MainGame game, BuildingGroup building, Skin skin) {
        this.owner = owner;
        this.game = game;
        this.building = building;
        this.skin = skin;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.close();
        game.setScreen(new BuildScreen(game, building.name(), false, skin, "store prompt"));
    }
}
