/*
 * Undoes a building addition: the building leaves the list and the grid, the world totals derived
 * from its type are adjusted, and a ToggleEvent marks it inactive.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.Iterator;

class RemoveBuildingTask implements Runnable {
   final WorldManager world;
   final Building building;

   RemoveBuildingTask(WorldManager world, Building building) {
      this.world = world;
      this.building = building;
   }

   @Override
   public void run() {
      this.world.buildings.removeValue(this.building, true);
      this.world.grid.clearPiece(this.building);
      switch(this.building.getBuildingStats()) {
      case BARRACKS:
         // Recompute the highest remaining barracks level
         this.world.barracksLevel = 0;
         // The removed building already left the list above, so this scan sees only the others:
         // with barracks of levels 3 and 5, removing the 5 leaves barracksLevel at 3, and removing
         // the only barracks leaves 0.
         Iterator iterator = this.world.getEntities().iterator();

         while(iterator.hasNext()) {
            Building other = (Building)iterator.next();
            if(other.getBuildingStats() == BuildingType.BARRACKS && other.getLevel2() > this.world.barracksLevel) {
               this.world.barracksLevel = other.getLevel2();
            }
         }
         break;
      case WAR_CAMP:
         // Mirrors WorldManager.addBuilding, which adds capacity only for war camps whose boost
         // end time is 0, so only those are subtracted here.
         if(this.building.getBoostEndTime() == 0L) {
            this.world.armyCapacity -= BuildingStats.getCapacity(this.building.getBuildingStats(), this.building.getLevel2());
         }
         break;
      default:
         break;
      }

      EventBus.dispatch(new ToggleEvent(this.building, false));
   }
}
