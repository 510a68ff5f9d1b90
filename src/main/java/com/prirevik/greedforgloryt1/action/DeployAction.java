/*
 * Removes its TrainingBuilding from the owning scene on the first update and completes at once,
 * passing the frame delta through as the result.
 */
package com.prirevik.greedforgloryt1.action;

import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

public class DeployAction extends BaseAction {
   public DeployAction(TrainingBuilding unit) {
      super(unit);
   }

   @Override
   public void update(float delta) {
      ((TrainingBuilding)this.entity).getScene().removeUnit((TrainingBuilding)this.entity);
      this.complete(delta);
   }
}
