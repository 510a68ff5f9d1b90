/*
 * Undoes a building removal: when run it puts the building back in the world's building list,
 * places it on the grid again and dispatches a ToggleEvent marking it active.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;

class AddBuildingTask implements Runnable {
   final WorldManager world;
   final Building building;

   AddBuildingTask(WorldManager world, Building building) {
      this.world = world;
      this.building = building;
   }

   @Override
   public void run() {
      this.world.buildings.add(this.building);
      this.world.grid.placePiece(this.building, false);
      EventBus.dispatch(new ToggleEvent(this.building, true));
   }
}
