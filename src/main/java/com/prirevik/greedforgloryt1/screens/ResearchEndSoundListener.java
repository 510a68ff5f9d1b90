/*
 * Plays the troop-complete sound when this screen's own world reports a RESEARCH_END_TIME link and
 * its elapsed time is exactly zero. Events from other sources or with other links do nothing.
 * onEvent casts every event to LinkEvent.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.LinkEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;

class ResearchEndSoundListener implements EventListener2 {
   final GameplayScreen owner;

   ResearchEndSoundListener(GameplayScreen owner) {
      this.owner = owner;
   }

   @Override
   public void onEvent(PoolableEvent event) {
      this.onResearchEvent((LinkEvent)event);
   }

   public void onResearchEvent(LinkEvent event) {
      if(this.owner.world == event.getSource()) {
         switch(event.getLink()) {
         case RESEARCH_END_TIME:
            if(this.owner.world.getElapsedTime() == 0L) {
               this.owner.soundManager.playSound("sound/Troop_Complete.ogg");
            }
         default:
            break;
         }
      }
   }
}
