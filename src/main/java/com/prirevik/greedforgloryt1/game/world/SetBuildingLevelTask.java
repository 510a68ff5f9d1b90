/*
 * Assigns a stored level to a single building through its setLevel method when the task runs.
 */
package com.prirevik.greedforgloryt1.game.world;

class SetBuildingLevelTask implements Runnable {
   final Building building;
   final int level;

   SetBuildingLevelTask(Building building, int level) {
      this.building = building;
      this.level = level;
   }

   @Override
   public void run() {
      this.building.setLevel(this.level);
   }
}
