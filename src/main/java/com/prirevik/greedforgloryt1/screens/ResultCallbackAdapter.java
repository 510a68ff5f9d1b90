/*
 * Forwards an upgrade result from a BuildingActionButton to GameplayScreen.onNotification, passing
 * the button's building and game state.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.ui.BuildingActionButton;
import com.prirevik.greedforgloryt1.ui.UpgradeResultCallback;

class ResultCallbackAdapter implements UpgradeResultCallback {
   final GameplayScreen owner;

   ResultCallbackAdapter(GameplayScreen owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(BuildingActionButton button) {
      this.owner.onNotification(button.getBuilding(), button.getGameState());
   }
}
