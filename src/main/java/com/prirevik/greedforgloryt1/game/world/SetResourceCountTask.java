/*
 * Restores one resource count to the value captured by WorldManager.addItemCount; that value is
 * null when the type had no entry, and putting null back makes getItemCount report 1 again.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.UnitType;

class SetResourceCountTask implements Runnable {
   final WorldManager world;
   final UnitType type;
   final Integer count;

   SetResourceCountTask(WorldManager world, UnitType type, Integer count) {
      this.world = world;
      this.type = type;
      this.count = count;
   }

   @Override
   public void run() {
      this.world.resourceCounts.put(this.type, this.count);
   }
}
