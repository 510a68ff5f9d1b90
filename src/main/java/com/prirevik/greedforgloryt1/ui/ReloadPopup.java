/*
 * Fills the message popup with a styled title, a centred wrapping message at 90 percent of the
 * popup's preferred width, and an orange reload button 30 pixels below it.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.localization.Localization;

public class ReloadPopup extends MessagePopup implements Tagged {
   public ReloadPopup(MainGame app, String title, Skin skin, String styleName, String message) {
      super(app, title, skin, styleName);
      this.titleTable.add(new Label(title, skin, "popup-title"));
      Label messageLabel = new Label(message, skin);
      messageLabel.setWrap(true);
      messageLabel.setAlignment(1, 1);
      this.messageTable.add(messageLabel).width(this.getPrefWidth() * 0.9F);
      this.messageTable.row();
      TextButton reloadButton = new TextButton(Localization.getGenericString("RELOAD"), skin, "orange_button");
      this.messageTable.add(reloadButton).padTop(30.0F);
      reloadButton.addListener(new ReloadClickListener(this, app));
      // The close button already carries the base class's close listener; this adds a quit
      // listener, so a press triggers both in the order they were added.
      this.closeButton.addListener(new QuitClickListener(this));
   }
}
