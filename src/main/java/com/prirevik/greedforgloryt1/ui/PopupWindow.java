/*
 * Builds a fixed-size modal popup that fills its parent with a dark backdrop and centres a
 * stretched frame of the given width and height. Over the frame sit a header, holding a content
 * table with a close button and a hidden back button, and a body table placed below the header.
 * show must run before close, because close reads the game that show stores.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.screens.BaseScreen;

import java.text.DecimalFormat;

public class PopupWindow extends Panel {
   protected Table content;
   protected Button backButton;
   protected Table body;
   protected OnCloseListener closeListener;
   private float width;
   private float height;
   protected String title;
   private Button closeButton;
   protected float scale = 1.0F;
   protected DecimalFormat format = new DecimalFormat();
   private MainGame app;

   public PopupWindow(Skin skin, float width, float height, String title) {
      super("", skin);
      this.width = width;
      this.height = height;
      this.title = title;
      this.buildLayout(skin);
   }

   public float getPrefWidth() {
      return this.width;
   }

   public float getPrefHeight() {
      return this.height;
   }

   public void setCloseListener(OnCloseListener listener) {
      this.closeListener = listener;
   }

   public void setCloseVisible(boolean visible) {
      this.closeButton.setVisible(visible);
   }

   private void buildLayout(Skin skin) {
      this.setModal(true);
      this.setTitle("");
      this.setBackground(skin.getDrawable("popup/blackbg"));
      this.setFillParent(true);
      Stack layers = new Stack();
      Table backgroundTable = new Table();
      Drawable background = TextureRegionUtil.getPaddedDrawable(skin, "popup_bg_full");
      backgroundTable.add(new Image(background, Scaling.stretch)).expand().left().width(this.width).height(this.height);
      // Ratio of the requested height to the frame drawable's minimum height: a height of 600 over
      // a drawable 400 tall gives 1.5.
      this.scale = 1.0F / (background.getMinHeight() / this.height);
      Table headerTable = new Table();
      this.content = new Table();
      Stack headerStack = new Stack();
      // The header spans the width less 18 pixels of padding per side and takes 17 percent of the
      // height; with a height of 600, the cell is 102 tall plus 18 of top padding.
      headerTable.add(headerStack).expand().width(this.width - 36.0F).height(this.height * 0.17F).top().padTop(18.0F).padLeft(18.0F).padRight(18.0F);
      Table closeTable = new Table();
      this.closeButton = new Button(skin, "popup_close");
      this.closeButton.addListener(new PopupCloseListener(this));
      // A negative top pad lifts the button above the header's top by a tenth of its own height.
      closeTable.add(this.closeButton).expand().right().top().padTop(-this.closeButton.getMinHeight() * 0.1F);
      Table backTable = new Table();
      this.backButton = new Button(skin, "popup_back");
      // Starts hidden; callers that need it make it visible and attach their own listener through
      // the protected field.
      this.backButton.setVisible(false);
      backTable.add(this.backButton).expand().left().top().padTop(-this.backButton.getMinHeight() * 0.1F);
      headerStack.add(this.content);
      headerStack.add(closeTable);
      headerStack.add(backTable);
      Table bodyTable = new Table();
      this.body = new Table();
      // Top padding equal to the header's minimum height starts the body below the header, which
      // is 120 pixels in the 600 example.
      bodyTable.add(this.body).expand().fill().width(this.width - 36.0F).padTop(headerTable.getMinHeight()).padBottom(18.0F).padLeft(18.0F).padRight(18.0F);
      layers.add(backgroundTable);
      layers.add(headerTable);
      layers.add(bodyTable);
      this.add(layers).expand();
   }

   public void show(Stage stage, MainGame app) {
      this.app = app;
      app.sendLogMessage(this.title);
      this.pack();
      // Rounding keeps the popup on whole pixels, so (801 - 350) / 2 = 225.5 becomes 226.
      this.setPosition((float)Math.round((stage.getWidth() - this.width) / 2.0F), (float)Math.round((stage.getHeight() - this.height) / 2.0F));
      // Inserts the popup right after the main menu's root group among the stage root's children,
      // so it draws above that group but beneath actors already placed after it.
      stage.getRoot().addActorAfter(app.getMainMenuScreen().getRootGroup(), this);
      stage.setKeyboardFocus(this);
      stage.setScrollFocus(this);
   }

   public void close() {
      Screen screen = this.app.getScreen();
      if(screen instanceof BaseScreen) {
         BaseScreen baseScreen = (BaseScreen)screen;
         this.app.sendLogMessage(baseScreen.getScreenName());
      }

      this.addAction(Actions.removeActor());
      if(this.closeListener != null) {
         this.closeListener.onClose();
         // Clearing the listener means a repeated close logs and schedules removal again, but does
         // not call the listener a second time.
         this.closeListener = null;
      }

   }
}
