/*
 * Builds a popup that shows a title, a wrapped message and an update button. The update button
 * hands off to UpsaleUpdateListener, which reports to the ConfirmCallback set through setCallback.
 * The inherited close button is wired to ExitGameListener, so closing this popup quits the
 * application instead of just hiding it.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.localization.Localization;

public class DiamondUpsaleWindow extends MessagePopup implements Tagged
{
    ConfirmCallback callback;

    public DiamondUpsaleWindow(MainGame game, String titleText, Skin inSkin, String tagName, String message)
    {
        super(game, titleText, inSkin, tagName);
        Label titleLabel = new Label(titleText, inSkin, "popup-title");
        titleTable.add(titleLabel);

        Label messageLabel = new Label(message, inSkin, "diamond-upsale");
        messageLabel.setWrap(true);
        // In libGDX, 1 is the Align.center value, so the wrapped text is centred both horizontally
        // and vertically.
        messageLabel.setAlignment(1, 1);
        // Wrapping needs a fixed width, so the label gets 90% of the popup's preferred width.
        messageTable.add(messageLabel).width(getPrefWidth() * 0.9f).colspan(Integer.valueOf(1));
        messageTable.row();

        TextButton updateButton = new TextButton(Localization.getGenericString(("UPDATE_GAME")), inSkin, "orange_button");
        messageTable.add(updateButton).padTop(30.0f);

        // The callback field can still be null here; the listener reads it when clicked, so
        // calling setCallback after construction still works.
        updateButton.addListener(new UpsaleUpdateListener(this));
        closeButton.addListener(new ExitGameListener(this));
    }

    public void setCallback(ConfirmCallback inCallback) {
        callback = inCallback;
    }
}
