/*
 * Asks the application to report the player id when the options popup's widget fires a change
 * event.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ReportIssueListener extends ChangeListener {
   final OptionsPopup owner;

   ReportIssueListener(OptionsPopup owner) {
      this.owner = owner;
   }

   public void changed(ChangeEvent event, Actor actor) {
      // The popup's app field is read when the event fires, not at construction.
      this.owner.app.reportPlayerId();
   }
}
