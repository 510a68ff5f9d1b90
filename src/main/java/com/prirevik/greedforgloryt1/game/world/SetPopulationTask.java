/*
 * Restores the world's population to the value that WorldManager.setRandomSeed captured before
 * changing it.
 */
package com.prirevik.greedforgloryt1.game.world;

class SetPopulationTask implements Runnable {
   final WorldManager world;
   final int population;

   SetPopulationTask(WorldManager world, int population) {
      this.world = world;
      this.population = population;
   }

   @Override
   public void run() {
      this.world.population = this.population;
   }
}
