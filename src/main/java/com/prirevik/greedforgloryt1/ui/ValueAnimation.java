/*
 * Tweens a progress bar from its value at the start to a set target, writing start + (target -
 * start) * percent each frame without further animation; for example, 0.2 to 0.8 at half time
 * gives 0.5. Only ProgressBar2 and ProgressBar are handled, and other actors are left untouched.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ValueAnimation extends TemporalAction {
   private float startValue;
   private float targetValue;

   protected void begin() {
      if(this.actor instanceof ProgressBar2) {
         this.startValue = ((ProgressBar2)this.actor).getFillFraction();
      } else if(this.actor instanceof ProgressBar) {
         this.startValue = ((ProgressBar)this.actor).getProgress();
      }

   }

   protected void update(float percent) {
      if(this.actor instanceof ProgressBar2) {
         ((ProgressBar2)this.actor).setFillAmount((this.targetValue - this.startValue) * percent + this.startValue, false);
      } else if(this.actor instanceof ProgressBar) {
         ((ProgressBar)this.actor).setProgress((this.targetValue - this.startValue) * percent + this.startValue, false);
      }

   }

   public void setTarget(float target) {
      this.targetValue = target;
   }
}
