/*
 * Builds a modal popup from three stacked layers: a prompt background image, a table with a title
 * area above a message area, and a table with a close button in its top-right corner. Subclasses
 * fill titleTable and messageTable after this constructor returns. show then centres the packed
 * popup on a stage and gives it keyboard and scroll focus. close removes it through an action, so
 * it leaves the stage on its next act rather than at once.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirevik.greedforgloryt1.MainGame;

import java.text.DecimalFormat;

public class MessagePopup extends Panel {
   protected Stack stack;
   protected Table contentTable;
   protected Table messageTable;
   protected Table titleTable;
   protected Button closeButton;
   /**
    * Static, so one formatter is shared by every popup instance.
    */
   protected static final DecimalFormat format = new DecimalFormat();
   protected OnCloseListener closeListener;
   protected MainGame app;

   public MessagePopup(MainGame app, String title, Skin skin, String styleName) {
      super(title, skin, styleName);
      this.app = app;
      this.buildLayout(skin);
   }

   public float getPrefHeight() {
      return super.getPrefHeight();
   }

   public float getPrefWidth() {
      return super.getPrefWidth();
   }

   public void setCloseListener(OnCloseListener listener) {
      this.closeListener = listener;
   }

   private void buildLayout(Skin skin) {
      this.setModal(true);
      this.setTitle("");
      this.stack = new Stack();
      this.stack.add(new Image(skin.getDrawable("popup/prompt")));
      Table layout = new Table();
      this.contentTable = new Table();
      this.messageTable = new Table();
      layout.add(this.contentTable).expandX().fillX();
      layout.row();
      layout.add(this.messageTable).fill().expand().padLeft(20.0F).padRight(20.0F);
      this.stack.add(layout);
      this.closeButton = new Button(skin, "popup_close");
      this.closeButton.addListener(new MessagePopupCloseListener(this));
      this.titleTable = new Table();
      Table closeTable = new Table();
      closeTable.add(this.closeButton).top().right().expand().padTop(0.0F).padRight(10.0F);
      this.contentTable.add(this.titleTable).expand().top().padTop(15.0F);
      this.stack.add(closeTable);
      // The stack's width is fixed to whatever width the panel prefers at this point, before the
      // stack itself has been added.
      this.add(this.stack).left().expand().width(this.getPrefWidth());
   }

   public void show(Stage stage) {
      // Packing first settles the final size that the centring below needs; for example, a
      // 400-wide popup on an 800-wide stage lands at x 200.
      this.pack();
      this.setPosition((stage.getWidth() - this.getWidth()) / 2.0F, (stage.getHeight() - this.getHeight()) / 2.0F);
      stage.addActor(this);
      stage.setKeyboardFocus(this);
      stage.setScrollFocus(this);
   }

   public void close() {
      this.addAction(Actions.removeActor());
   }
}
