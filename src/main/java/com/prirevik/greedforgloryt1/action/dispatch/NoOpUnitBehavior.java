/*
 * A UnitOrder that ignores every callback; the dispatcher shares one instance in both unit tables
 * for any unit type given no specific behavior.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

final class NoOpUnitBehavior implements UnitOrder {
   @Override
   public void assignNotify(TrainingBuilding unit) {
   }

   @Override
   public void assignQuiet(TrainingBuilding unit) {
   }

   @Override
   public void onInterrupt(TrainingBuilding unit, ResourceBuilding building) {
   }
}
