/*
 * Forwards a scene2d change event from a building action button to that button's handler, passing
 * the button itself; with no handler set, the event is ignored.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ChangeForwarder extends ChangeListener {
   final BuildingActionButton owner;

   ChangeForwarder(BuildingActionButton owner) {
      this.owner = owner;
   }

   public void changed(ChangeEvent event, Actor actor) {
      if(this.owner.handler != null) {
         this.owner.handler.onResult(this.owner);
      }

   }
}
