/*
 * Routes a change event on AttackScreen2 by its firstDeployed flag: false opens the new game
 * screen straight away, true shows the surrender popup.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class StageChangeListener extends ChangeListener {
   final AttackScreen2 screen;
   
   StageChangeListener(AttackScreen2 screen) {
      this.screen = screen;
   }
   
   @Override
   public void changed(ChangeEvent event, Actor actor) {
      // Once a unit has been deployed, leaving means surrendering
      if(this.screen.firstDeployed) {
         this.screen.showSurrenderPopup();
      } else {
         this.screen.game.openNewGameScreen();
      }
   }
}
