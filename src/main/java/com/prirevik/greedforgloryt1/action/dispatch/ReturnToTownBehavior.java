/*
 * Only assignQuiet acts. It finds the first town center or orc stronghold in entity order and
 * removes the unit when it is within 1 unit of it. Otherwise it queues a rally there at 2.5 times
 * normal speed.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

/** Sends a unit back to the town center or stronghold and removes it once there */
public class ReturnToTownBehavior implements UnitOrder {

   public ReturnToTownBehavior(UnitType type) {
   }

   @Override
   public void assignNotify(TrainingBuilding building) {
   }

   @Override
   public void assignQuiet(TrainingBuilding building) {
      ResourceBuilding nearTown = null;
      for (ResourceBuilding other : building.getScene().getEntities()) {
         if (other.getBuildingStats() == BuildingType.TOWN_CENTER || other.getBuildingStats() == BuildingType.ORC_STRONGHOLD) {
            nearTown = other;
            break;
         }
      }
      if (nearTown != null) {
         // Each call either removes the unit or moves it, so another call is needed to remove it
         // after it arrives.
         if (ActionDispatcher.distanceToBuilding(building, nearTown) < 1) {
            building.getScene().removeUnit(building);
         }
         else {
            RallyBehavior.sendRally(building, nearTown, 2.5f);
         }
      }
   }

   @Override
   public void onInterrupt(TrainingBuilding building, ResourceBuilding newSetter) {
   }

}
