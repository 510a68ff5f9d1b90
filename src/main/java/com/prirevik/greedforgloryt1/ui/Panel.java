package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * A {@link Window} whose input is handled by the game's own listeners instead of Window's: a
 * {@link BringToFrontListener} that brings it to the front when touched, and a {@link WindowInputListener}
 * that drags it by its title bar, swallows input while it is modal and handles the back key (closing a popup, or
 * exiting the game from a {@link Tagged} window). The movable, modal and drag state those listeners read is kept here.
 */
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
