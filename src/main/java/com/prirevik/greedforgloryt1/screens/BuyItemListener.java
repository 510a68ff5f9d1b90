/*
 * Completes a building or upgrade once the player confirms. UpsellActions.finishBuildingOrUpgrade
 * gets the city state, world, action and target building. Afterwards the screen's active popup is
 * closed, but only if it is a DiamondBuyPopup, so any other popup stays open.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.game.building.UpsellActions;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;

class BuyItemListener extends ChangeListener {
   final GameplayScreen screen;
   final Action buildType;
   final ResourceBuilding item;

   BuyItemListener(GameplayScreen screen, Action buildType, ResourceBuilding item) {
      this.screen = screen;
      this.buildType = buildType;
      this.item = item;
   }

   @Override
   public void changed(ChangeEvent event, Actor actor) {
      UpsellActions.finishBuildingOrUpgrade(this.screen.game.getCityState(), this.screen.world, this.buildType, this.item);
      if(this.screen.activePopup instanceof DiamondBuyPopup) {
         (this.screen.activePopup).close();
      }

   }
}
