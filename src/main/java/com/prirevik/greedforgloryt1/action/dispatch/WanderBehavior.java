/*
 * Each time onDestroyed runs, a building whose health is at least its slot count turns to a random
 * heading and then waits; a building with less health gets no task.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.RotateAction2;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.Random;

/** Turns to a random heading, then waits a while */
public class WanderBehavior implements BuildingListener {
   /**
    * Read from BuildingStats.getFacingAngle and passed to RotateAction2 as its third argument.
    */
   private float moveSpeed;

   public WanderBehavior(BuildingType type) {
      this.moveSpeed = BuildingStats.getFacingAngle(type);
   }

   @Override
   public void onBuilt(ResourceBuilding building) {
   }

   @Override
   public void onReplaced(ResourceBuilding oldBuilding, ResourceBuilding newBuilding) {
   }

   @Override
   public void onDestroyed(ResourceBuilding building) {
      if (building.getHealth() < building.getSlotCount()) {
         // Stay put while health is below the slot count
      } else {
         Random rand = building.getScene().getRandom();
         // nextInt(360) gives whole-degree headings from 0 to 359, and the wait that follows is
         // 5000 to 9999.
         building.addTask(new RotateAction2(building, rand.nextInt(360), this.moveSpeed));
         building.addTask(ActionFactory.createWaitAction(building, 5000 + rand.nextInt(5000)));
      }
   }
}
