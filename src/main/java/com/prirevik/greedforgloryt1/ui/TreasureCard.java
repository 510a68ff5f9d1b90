/*
 * Builds a build-menu card that offers an amount of gold or iron for diamonds. The title, a
 * resource icon with the formatted amount, the artwork and a diamond price badge fill the first
 * panel. The action type's resource family picks both the small icon and the title colour. The
 * card's button reaches handler through TreasureCardListener. The card is never disabled, and it
 * adds nothing to the second panel.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;

public class TreasureCard extends BuildElementTable {

    /**
     * Null until setHandler is called; the listener skips the selection while it is null.
     */
    TreasureCardHandler handler;

    ActionType treasureType;
    
    /** Instantiates a new treasure card
     * 
     * @param uiSkin skin for images and buttons
     * @param labelSkin skin for labels
     * @param type treasure type
     * @param playerData player data
     * @param amount amount of treasure
     * @param cost diamond cost
     */
    public TreasureCard(Skin uiSkin, Skin labelSkin,
            ActionType type, MainGame playerData, int amount, int cost) {

        super(uiSkin);

        treasureType = type;
        // Unlike ShieldCard, the button is never disabled, so every press reaches the listener.
        button.addListener(new TreasureCardListener(this));

        Label titleLabel = new Label(Localization.getGenericString(type.name()), labelSkin, "buy-card-title");
        Image affordanceVisual = new Image(uiSkin.getDrawable(AssetPaths.getBuyOptionAssetPath(treasureType)));
        Image coinImage = null;
        String coinImagePath = "";

        // The FILL, TEN and HALF variants of one resource share the same icon and title colour;
        // only the listed gold and iron types pick an icon path.
        switch(treasureType) {
            case FILL_GOLD:
            case TEN_GOLD:
            case HALF_GOLD:
                coinImagePath = "common/icon_coin_small";
                titleLabel.setColor(labelSkin.getColor("coin-gold"));
                break;
            case FILL_IRON:
            case TEN_IRON:
            case HALF_IRON:
                coinImagePath = "common/icon_iron_small";
                titleLabel.setColor(labelSkin.getColor("iron-red"));
                break;
            default:
                break;
        }

        coinImage = new Image(uiSkin.getDrawable(coinImagePath));
        Label amountLabel = new Label(format.format(amount), labelSkin, "buy-treasure-amount");
        Table amountTable = new Table();
        amountTable.add(coinImage);
        // The negative top pad lifts the amount by 20% of its height, e.g. 30 gives -6, to line it
        // up with the icon.
        amountTable.add(amountLabel).padTop(-amountLabel.getPrefHeight() * 0.2f);

        Label treasureCardCostLabel = new Label(format.format(cost), labelSkin, "buy-card-cost");
        // Paints the price red when it exceeds the coin balance, but the button stays enabled
        // either way.
        if(cost > playerData.getCityState().getCoins()) {
            treasureCardCostLabel.setColor(labelSkin.getColor("cost-red"));
        }
        Stack diamondCostStack = new Stack();
        Table diamondCostTable = new Table();
        // Always uses the normal background and diamond icon; there is no greyed variant here.
        diamondCostStack.add(new Image(uiSkin.getDrawable("build/building_cost_bg")));
        diamondCostTable.add(new Image(uiSkin.getDrawable("common/icon_diamond_large"))).top().expandY().padRight(5);
        diamondCostTable.add(treasureCardCostLabel).top().padTop(treasureCardCostLabel.getPrefHeight() * 0.2f);
        diamondCostStack.add(diamondCostTable);

        titleLabel.setTouchable(Touchable.disabled);
        affordanceVisual.setTouchable(Touchable.disabled);
        diamondCostStack.setTouchable(Touchable.disabled);

        firstPanel.add(titleLabel);
        firstPanel.row();
        firstPanel.add(amountTable);
        firstPanel.row();
        firstPanel.add(affordanceVisual).expandY();
        firstPanel.row();
        firstPanel.add(diamondCostStack);
    }

    /** Sets the card handler
     * 
     * @param toSet handler to call on selection
     */
    public void setHandler(TreasureCardHandler toSet) {
        handler = toSet;
    }

}
