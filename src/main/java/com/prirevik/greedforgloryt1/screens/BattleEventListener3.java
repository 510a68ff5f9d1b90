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
      this.onPairEvent((PairEvent)event);
   }
   
   public void onPairEvent(PairEvent event) {
      switch(event.getSecond()) {
         case IRON:
            this.screen.ironBar.setValue(this.main.getCityState().getColumnCount(), true);
            break;
         case GOLD:
            this.screen.goldBar.setValue(this.main.getCityState().getCount(), true);
            break;
         case DIAMONDS:
            this.screen.diamondStack.getBar().setLabelText(Integer.toString(this.main.getCityState().getFillRatio()));
      }
      
   }
}
