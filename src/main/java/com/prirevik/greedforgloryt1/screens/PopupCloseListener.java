/*
 * Leaves BuildScreen2 for the main menu when its close button fires a change event, the same as
 * the back key does.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class PopupCloseListener extends ChangeListener {
   final BuildScreen2 screen;

   PopupCloseListener(BuildScreen2 screen) {
      this.screen = screen;
   }

   @Override
   public void changed(ChangeListener.ChangeEvent event, Actor actor) {
      this.screen.game.returnToMainMenu();
   }
}
