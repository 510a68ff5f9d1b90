/*
 * The game's own copy of the libGDX 0.9 Window, which the APK kept under this name with its
 * two listeners pulled out as WindowInputListener (drag, modal, back key) and
 * BringToFrontListener. Rewritten on top of libGDX 1.11's Window: its own listeners are
 * replaced by the game's two, and the 0.9 fields those listeners read are kept here.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class Panel extends Window {
   boolean movable = true;
   boolean modal;
   boolean dragging;
   final Vector2 dragOffset = new Vector2();

   public Panel(String title, Skin skin) {
      super(title, skin);
      this.addPanelListeners();
   }

   public Panel(String title, Skin skin, String styleName) {
      super(title, skin, styleName);
      this.addPanelListeners();
   }

   private void addPanelListeners() {
      this.clearListeners();
      this.addCaptureListener(new BringToFrontListener(this));
      this.addListener(new WindowInputListener(this));
   }

   public void setTitle(String title) {
      this.getTitleLabel().setText(title);
   }

   public void setMovable(boolean movable) {
      super.setMovable(movable);
      this.movable = movable;
   }

   public void setModal(boolean modal) {
      super.setModal(modal);
      this.modal = modal;
   }
}
