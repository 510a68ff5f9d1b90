/*
 * Turns a press-and-hold into repeated calls of repeat. touchDown starts a RepeatTask at once, and
 * touchUp cancels it and resets the state that task reads.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

public abstract class HoldClickListener extends ClickListener {
   /**
    * Package-private so RepeatTask can read and advance it; reset to 0 on every release.
    */
   int repeatCount = 0;
   boolean pressed;
   private RepeatTask repeatTask;

   /**
    * Returns whether repeating should go on; count is 0 on the first call of each press.
    */
   protected abstract boolean repeat(Actor actor, int count);

   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      boolean handled = super.touchDown(event, x, y, pointer, button);
      this.pressed = true;
      Actor actor = event.getListenerActor();
      this.repeatTask = new RepeatTask(this, actor);
      Timer.schedule(this.repeatTask, 0.0F);
      return handled;
   }

   public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      this.repeatTask.cancel();
      this.repeatCount = 0;
      this.pressed = false;
      super.touchUp(event, x, y, pointer, button);
   }
}
