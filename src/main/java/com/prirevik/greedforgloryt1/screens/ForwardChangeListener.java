/*
 * Change listener that opens the attack screen's surrender popup whenever its actor fires a change
 * event.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ForwardChangeListener extends ChangeListener {
   final AttackScreen  screen;
   
   ForwardChangeListener(AttackScreen  screen) {
      this.screen = screen;
   }
   
   @Override
   public void changed(ChangeEvent event, Actor actor) {
      this.screen.showSurrenderPopup();
   }
}
