/*
 * Whenever onDestroyed runs, queues a random wait and then a building attack aimed at a point 200
 * units above the building, with no target object.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

import java.util.Random;

/** Waits a random while, then attacks a point high above the building */
public class LaunchBehavior implements BuildingListener {

   public LaunchBehavior() {
   }

   @Override
   public void onBuilt(ResourceBuilding building) {
   }

   @Override
   public void onReplaced(ResourceBuilding oldBuilding, ResourceBuilding newBuilding) {
   }

   @Override
   public void onDestroyed(ResourceBuilding building) {
      Random rand = building.getScene().getRandom();
      // nextInt(50000) puts the wait between 10000 and 59999.
      building.addTask(ActionFactory.createWaitAction(building, 10000 + rand.nextInt(50000)));
      // Copying the position means raising y does not move the building's own vector.
      Vector3 sndTarget = new Vector3(building.getPosition());
      sndTarget.y += 200;
      building.addTask(ActionFactory.createBuildingAttackAction(building, null, sndTarget, false));
   }

}
