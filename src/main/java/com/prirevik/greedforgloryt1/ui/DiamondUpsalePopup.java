/*
 * Extends the message popup with a title, a wrapped and centered upsell text, and a buy button
 * placed under them. Pressing the button runs UpsaleClickListener, which closes this popup and
 * opens the build screen for the given building group.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;

public class DiamondUpsalePopup extends MessagePopup {
    protected TextButton buyButton;

    public DiamondUpsalePopup(final MainGame game, final String title, Skin skin, String message, String diamondFormat, String amountString, final BuildingGroup building) {
        super(game, title, skin, message);

        titleTable.add(new Label(title, skin, "popup-title"));

        Label upsaleLabel = new Label(diamondFormat, skin, "diamond-upsale");
        upsaleLabel.setWrap(true);
        upsaleLabel.setAlignment(Align.center, Align.center);
        // Wrapping needs a fixed cell width, so the cell is set to 90% of the popup's preferred
        // width as measured at this point in the constructor.
        messageTable.add(upsaleLabel).width(this.getPrefWidth() * 0.9f);

        messageTable.row();
        buyButton = new TextButton(amountString, skin, "orange_button");
        messageTable.add(buyButton).padTop(30.0f);
        buyButton.addListener(new UpsaleClickListener(this, game, building, skin));
    }
}
