/*
 * Undoes an obstacle removal by adding the obstacle back to the world's obstacle list and placing
 * it on the grid again.
 */
package com.prirevik.greedforgloryt1.game.world;

class AddObstacleTask implements Runnable {
   final WorldManager world;
   final Deposit obstacle;

   AddObstacleTask(WorldManager world, Deposit obstacle) {
      this.world = world;
      this.obstacle = obstacle;
   }

   @Override
   public void run() {
      this.world.obstacles.add((Obstacle)this.obstacle);
      this.world.grid.placePiece(this.obstacle, false);
   }
}
