/*
 * Builds a yes/no confirmation dialog on top of MessagePopup. It adds a title, then a wrapped,
 * centered warning spanning two columns, then a red yes button and an orange no button side by
 * side underneath. Each button gets a listener that is handed this popup, so the handler stored by
 * setHandler is reachable from those listeners through the package-visible field.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.localization.Localization;

public class ConfirmPopup extends MessagePopup {
    /**
     * Null until setHandler is called; package-private so the yes/no listeners in this package can
     * read it.
     */
    ConfirmHandler handler;

    /**
     * Uses the localized generic "YES" and "NO" strings as the button captions and delegates to
     * the full constructor.
     */
    public ConfirmPopup(MainGame playerData, String popupName, Skin uiSkin, String message, String warning2) {
        this(playerData, popupName, uiSkin, message, warning2, 
                Localization.getGenericString("YES"), Localization.getGenericString("NO"));
    }

    public ConfirmPopup(MainGame playerData, String popupName, Skin uiSkin, String message, String warning2,
            String yesString, String noString) {
        super(playerData, popupName, uiSkin, message);

        titleTable.add(new Label(popupName, uiSkin, "popup-title"));

        Label warningLabel2 = new Label(warning2, uiSkin, "diamond-upsale");
        warningLabel2.setWrap(true);
        warningLabel2.setAlignment(Align.center, Align.center);
        // colspan(2) lets the warning stretch over both button columns of the next row; its width
        // is 90% of the popup's preferred width, e.g. 400 gives 360.
        messageTable.add(warningLabel2).width(getPrefWidth() * 0.9f).colspan(2);
        messageTable.row();
        TextButton yesButton = new TextButton(yesString, uiSkin, "red_button");
        TextButton noButton = new TextButton(noString, uiSkin, "orange_button");

        messageTable.add(yesButton).padTop(30);
        // The no button sits in the second column, 30 units to the right of the yes button.
        messageTable.add(noButton).padTop(30).padLeft(30);

        yesButton.addListener(new ConfirmPopupYesListener(this));
        noButton.addListener(new ConfirmPopupNoListener(this));
    }

    /** Assigns a handler to be called when a choice is made
     * 
     * @param toSet handler to call
     */
    public void setHandler(ConfirmHandler toSet) {
        handler = toSet;
    }
}
