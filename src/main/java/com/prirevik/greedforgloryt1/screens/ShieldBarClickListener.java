/*
 * Opens BuildScreen on the SHIELD group when GameplayScreen's shield bar is clicked. It passes
 * false, GameplayScreen's own skin, and "shield bar" as the source tag.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;

class ShieldBarClickListener extends ClickListener {
   final GameplayScreen screen;

   ShieldBarClickListener(GameplayScreen screen) {
      this.screen = screen;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      this.screen.game.setScreen(new BuildScreen(this.screen.game, BuildingGroup.SHIELD.name(), false, this.screen.skin, "shield bar"));
   }
}
