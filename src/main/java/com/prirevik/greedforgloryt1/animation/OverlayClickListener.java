/*
 * Relays a change event from a building's notification to the overlay's onComplete. The callback
 * is read at event time, so a later setOnComplete applies, and a null callback does nothing.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class OverlayClickListener extends ChangeListener {
   final BuildingOverlay overlay;

   OverlayClickListener(BuildingOverlay overlay) {
      this.overlay = overlay;
   }

   @Override
   public void changed(ChangeEvent event, Actor actor) {
      if(this.overlay.onComplete != null) {
         this.overlay.onComplete.run();
      }

   }
}
