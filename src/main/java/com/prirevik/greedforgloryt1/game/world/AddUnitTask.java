/*
 * Undoes a unit removal by adding the unit back to the world's unit list and dispatching a
 * FlagEvent that marks it present again.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.FlagEvent;

class AddUnitTask implements Runnable {
   final WorldManager world;
   final UnitEntity unit;

   AddUnitTask(WorldManager world, UnitEntity unit) {
      this.world = world;
      this.unit = unit;
   }

   @Override
   public void run() {
      this.world.units.add(this.unit);
      EventBus.dispatch(new FlagEvent(this.unit, true));
   }
}
