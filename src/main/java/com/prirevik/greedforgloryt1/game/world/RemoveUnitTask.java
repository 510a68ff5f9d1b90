/*
 * Undoes a unit addition by taking the unit out of the world's unit list, matched by identity, and
 * dispatching a FlagEvent that marks it gone.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.FlagEvent;

class RemoveUnitTask implements Runnable {
   final WorldManager world;
   final UnitEntity unit;

   RemoveUnitTask(WorldManager world, UnitEntity unit) {
      this.world = world;
      this.unit = unit;
   }

   @Override
   public void run() {
      this.world.units.removeValue(this.unit, true);
      EventBus.dispatch(new FlagEvent(this.unit, false));
   }
}
