/*
 * Carries out one press's repeating: each run calls repeat with the current count, and the chain
 * stops when repeat returns false or the button is released.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevik.gdxpatch.ButtonClick;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

class RepeatTask extends Task {
   final HoldClickListener owner;
   private Actor actor;

   public RepeatTask(HoldClickListener owner, Actor actor) {
      this.owner = owner;
      this.actor = actor;
   }

   public void run() {
      if(this.owner.repeat(this.actor, this.owner.repeatCount)) {
         // Gives no click sound on the first run, which fires at once on touch down.
         if(this.owner.repeatCount > 0 && ButtonClick.clickSound != null) {
            ButtonClick.clickSound.play();
         }

         ++this.owner.repeatCount;
         if(this.owner.pressed) {
            // repeats faster once the button has been held for a few ticks
            if(this.owner.repeatCount > 3) {
               // The count is already incremented here, so the first three runs are followed by
               // 0.3-second gaps and later runs by 0.1-second gaps.
               Timer.schedule(this, 0.1F);
            } else {
               Timer.schedule(this, 0.3F);
            }
         }
      }

   }
}
