/*
 * On a change event from its button, asks the game's config data to reload; the popup it belongs
 * to stays open.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.MainGame;

class ReloadClickListener extends ChangeListener {
   final ReloadPopup owner;
   final MainGame app;

   ReloadClickListener(ReloadPopup owner, MainGame app) {
      this.owner = owner;
      this.app = app;
   }

   public void changed(ChangeEvent event, Actor actor) {
      this.app.getConfigData().reload();
   }
}
