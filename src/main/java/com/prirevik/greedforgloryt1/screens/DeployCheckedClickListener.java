/*
 * Click listener that sets the clicked button to checked every time it is clicked, whatever its
 * state was before.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DeployCheckedClickListener extends ClickListener {
   final AttackScreen screen;
   
   DeployCheckedClickListener(AttackScreen screen) {
      this.screen = screen;
   }
   
   @Override
   public void clicked(InputEvent event, float x, float y) {
      ((Button)event.getListenerActor()).setChecked(true);
   }
}
