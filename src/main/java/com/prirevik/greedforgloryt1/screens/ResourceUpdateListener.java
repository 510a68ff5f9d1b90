/*
 * Refreshes one BuildScreen2 bar per PairEvent, chosen by the event's second value. GOLD redraws
 * goldBar from getLevel(), IRON redraws ironBar from getXp(), and DIAMONDS sets the diamond label
 * to the formatted getCoins(). Any other value changes nothing, and every event is cast to
 * PairEvent.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;

class ResourceUpdateListener implements EventListener2 {
   final BuildScreen2 screen;

   ResourceUpdateListener(BuildScreen2 screen) {
      this.screen = screen;
   }

   @Override
   public void onEvent(PoolableEvent event) {
      this.updateBar((PairEvent)event);
   }

   public void updateBar(PairEvent event) {
      switch(event.getSecond()) {
      case GOLD:
         this.screen.goldBar.setValue(this.screen.game.getCityState().getLevel(), true);
         break;
      case IRON:
         this.screen.ironBar.setValue(this.screen.game.getCityState().getXp(), true);
         break;
      case DIAMONDS:
         this.screen.diamondBar.getBar().setValue(BaseScreen.numberFormat.format(this.screen.game.getCityState().getCoins()));
         return;
      }
   }
}
