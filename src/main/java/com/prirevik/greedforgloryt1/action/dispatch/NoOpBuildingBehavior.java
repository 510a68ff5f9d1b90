/*
 * A BuildingListener whose three callbacks do nothing; the dispatcher shares one instance as the
 * fallback for building types with no specific behavior.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

final class NoOpBuildingBehavior implements BuildingListener {
   @Override
   public void onBuilt(ResourceBuilding building) {
   }

   @Override
   public void onDestroyed(ResourceBuilding building) {
   }

   @Override
   public void onReplaced(ResourceBuilding building, ResourceBuilding other) {
   }
}
