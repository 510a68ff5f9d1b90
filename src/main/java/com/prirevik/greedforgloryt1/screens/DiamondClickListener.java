/*
 * Click handler for the diamond bar. It opens a new BuildScreen for the TREASURE group without a
 * back button, so back on that screen returns to the main menu, and tags it with the origin "build
 * diamond bar".
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;

class DiamondClickListener extends ClickListener {
	final BuildScreen screen;
	DiamondClickListener(BuildScreen screen) {
		this.screen = screen;
	}
	@Override public void clicked(InputEvent event, float x, float y) {
		screen.game.setScreen(new BuildScreen(screen.game, BuildingGroup.TREASURE.name(), false,screen.skin4, "build diamond bar"));
	}
}
