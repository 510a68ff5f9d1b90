/*
 * Handles the answer to the surrender confirmation on an AttackScreen. A yes records the battle
 * through ResourceEconomy, shows a results window titled with the battle name and marks the screen
 * finished. A no only closes the popup.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;

class AttackStartCallback implements ConfirmHandler {
   final AttackScreen screen;
   
   AttackStartCallback(AttackScreen screen) {
      this.screen = screen;
   }
   
   @Override
   public void onChoice(boolean confirmed) {
      if(confirmed) {
         this.screen.surrenderPopup.close();
         // The last argument is true only when the battle was not auto-started.
         ResourceEconomy.finishBattleRecord(this.screen.town, this.screen.game.getCityState(), this.screen.battle, true, !this.screen.autoStart);
         this.screen.confirmPopup = new BattleResultsWindow(this.screen.skin, this.screen.game, this.screen.town, this.screen.battle.getName());
         this.screen.confirmPopup.show(this.screen.game.getStage());
         this.screen.finished = true;
      } else {
         this.screen.surrenderPopup.close();
      }
      
   }
}
