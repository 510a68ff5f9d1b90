/*
 * Restores the world's era to the value that WorldManager.addItem captured before changing it.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.UnitType;

class SetEraTask implements Runnable {
   final WorldManager world;
   final UnitType era;

   SetEraTask(WorldManager world, UnitType era) {
      this.world = world;
      this.era = era;
   }

   @Override
   public void run() {
      this.world.era = this.era;
   }
}
