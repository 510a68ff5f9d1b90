/*
 * Opens BuildScreen on the TREASURE group when BuildScreen2's diamond bar is clicked. It passes
 * false where category buttons pass true, and uses "build diamond bar" as the source tag.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;

class DiamondBarClickListener extends ClickListener {
   final BuildScreen2 screen;

   DiamondBarClickListener(BuildScreen2 screen) {
      this.screen = screen;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      this.screen.game.setScreen(new BuildScreen(this.screen.game, BuildingGroup.TREASURE.name(), false, this.screen.screenSkin, "build diamond bar"));
   }
}
