/*
 * Turns a Placeable toward a fixed target angle at turnSpeed degrees per unit of time, snapping to
 * the target and completing once the remaining turn fits within one step.
 */
package com.prirevik.greedforgloryt1.action;

import com.prirevik.greedforgloryt1.game.world.Placeable;

public class RotateAction2 extends BaseAction {
   private final float turnSpeed;
   private final float targetAngle;


   public RotateAction2(Placeable placeable, float targetAngle, float turnSpeed) {
      super(placeable);
      this.targetAngle = targetAngle;
      this.turnSpeed = turnSpeed;
   }

   @Override
   public void update(float time) {
      float currentAngle = this.normalizeAngle(this.entity.getComplementAngle());
      // Normalizing the difference picks the shorter way round: target 170 from current -170 gives
      // 340, wrapped to -20, so the entity turns in the negative direction.
      float remainingAngle = this.normalizeAngle(this.targetAngle - currentAngle);
      float maxStep = this.turnSpeed * time;
      if(maxStep > Math.abs(remainingAngle)) {
         this.entity.setAngle(this.targetAngle);
         // The result is the unused part of the step: speed 90, time 1 and remaining 30 complete
         // with 1 - 30/90, about 0.67.
         this.complete(time - remainingAngle / this.turnSpeed);
      } else {
         float newAngle;
         if(remainingAngle > 0.0F) {
            newAngle = currentAngle + maxStep;
         } else {
            newAngle = currentAngle - maxStep;
         }

         this.entity.setAngle(newAngle);
      }

   }

   // Wraps an angle into the range [-180, 180].
   private float normalizeAngle(float angle) {
      while(angle > 180.0F) {
         angle -= 360.0F;
      }

      while(angle < -180.0F) {
         angle += 360.0F;
      }

      return angle;
   }
}
