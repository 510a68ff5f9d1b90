/*
 * Keeps the deploy screen's resource header in step with city state. Each pair event is cast, then
 * routed by its second value to one header widget, which is reset from the current city state.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.PairEvent;

class BattleEventListener3 implements EventListener2 {
   final DeployScreen screen;
   final MainGame main;
   
   BattleEventListener3(DeployScreen screen, MainGame main) {
      this.screen = screen;
      this.main = main;
   }
   
   @Override
   public void onEvent(PoolableEvent event) {
      // The cast relies on this listener being registered only for PairEvent, as the DeployScreen
      // constructor does; any other event would throw ClassCastException.
      this.onPairEvent((PairEvent)event);
   }
   
   public void onPairEvent(PairEvent event) {
      // Second values other than the three listed fall through and change nothing.
      switch(event.getSecond()) {
         case IRON:
            this.screen.ironIconBar.setValue(this.main.getCityState().getXp(), true);
            break;
         case GOLD:
            this.screen.goldIconBar.setValue(this.main.getCityState().getLevel(), true);
            break;
         case DIAMONDS:
            this.screen.diamondStack.getBar().setValue(Integer.toString(this.main.getCityState().getCoins()));
      }
      
   }
}
