/*
 * Opens the build list for a tapped category. The clicked button's actor name, set to a
 * BuildingGroup name by BuildScreen2, chooses which group BuildScreen opens with.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BuildCategoryClickListener extends ClickListener {
   final BuildScreen2 screen;

   BuildCategoryClickListener(BuildScreen2 screen) {
      this.screen = screen;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      this.screen.game.setScreen(new BuildScreen(this.screen.game, event.getListenerActor().getName(), true, this.screen.screenSkin, "build"));
   }
}
