/*
 * Queues an idle animation and then a single gather animation each time onDestroyed runs on a
 * building, taking the idle length from the scene's shared random source.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.Random;

/** Plays an idle animation of random length, then a gather animation */
public class IdleGatherBehavior implements BuildingListener {
   /**
    * Set to 0 in the constructor and never changed, so both animations get 0 as their last
    * argument.
    */
   private int cooldown;

   public IdleGatherBehavior(BuildingType type) {
      this.cooldown = 0;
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
      // 30 + nextInt(50) gives an idle length of 30 to 79 inclusive.
      building.addTask(ActionFactory.createAnimateActionRange(building, AnimationType.idle, 30 + rand.nextInt(50), this.cooldown));
      building.addTask(ActionFactory.createAnimateActionRange(building, AnimationType.gather, 1, this.cooldown));
   }
}
