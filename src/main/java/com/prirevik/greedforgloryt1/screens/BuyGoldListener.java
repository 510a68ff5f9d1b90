/*
 * Pays for missing gold once the player confirms. UpsellActions.upsellResource gets the city
 * state, world, pending action and amount, and afterwards the screen's active popup is closed, but
 * only if it is a DiamondBuyPopup. Any other popup stays open.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.game.building.UpsellActions;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;

class BuyGoldListener extends ChangeListener {
   final GameplayScreen screen;
   final Action buildType;
   final int amount;

   BuyGoldListener(GameplayScreen screen, Action buildType, int amount) {
      this.screen = screen;
      this.buildType = buildType;
      this.amount = amount;
   }

   @Override
   public void changed(ChangeEvent event, Actor actor) {
      UpsellActions.upsellResource(this.screen.game.getCityState(), this.screen.world, this.buildType, ResourceType.GOLD, this.amount);
      if(this.screen.activePopup instanceof DiamondBuyPopup) {
         (this.screen.activePopup).close();
      }

   }
}
