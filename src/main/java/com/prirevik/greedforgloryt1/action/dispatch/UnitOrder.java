/*
 * Contract for unit errands: assignNotify and assignQuiet queue tasks on a unit, and onInterrupt
 * receives the unit and a building.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

public interface UnitOrder {

   public void assignNotify(TrainingBuilding building);
   public void assignQuiet(TrainingBuilding building);
   public void onInterrupt(TrainingBuilding building, ResourceBuilding newSetter);
}
