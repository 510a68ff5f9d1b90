/*
 * Returns a building to a stored position: it clears the building from the grid, applies the
 * position, then places it on the grid again at the new spot.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.math.Vector3;

class MoveBuildingTask implements Runnable {
   final WorldManager world;
   final Building building;
   final Vector3 position;

   MoveBuildingTask(WorldManager world, Building building, Vector3 position) {
      this.world = world;
      this.building = building;
      this.position = position;
   }

   @Override
   public void run() {
      this.world.grid.clearPiece(this.building);
      this.building.applyPosition(this.position);
      this.world.grid.placePiece(this.building, false);
   }
}
