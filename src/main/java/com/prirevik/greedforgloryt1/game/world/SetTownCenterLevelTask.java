/*
 * Restores the world's town center level to the value that WorldManager.setGridWidth captured
 * before changing it.
 */
package com.prirevik.greedforgloryt1.game.world;

class SetTownCenterLevelTask implements Runnable {
   final WorldManager world;
   final int level;

   SetTownCenterLevelTask(WorldManager world, int level) {
      this.world = world;
      this.level = level;
   }

   @Override
   public void run() {
      this.world.townCenterLevel = this.level;
   }
}
