/*
 * Builds a store card on BuildElementTable. The firstPanel stacks, from top to bottom, a
 * diamond-blue title, a diamond icon with an amount, a product icon, and a cost badge. The key
 * taken from cardName selects the title text and the icon. The inherited button gets an
 * ExternalLinkListener built with this card.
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

public class BuyTreasureCard extends BuildElementTable {
    String cost;
    String cardKey;
    ExternalLinkHandler selectionListener;
    
    public BuyTreasureCard(final Skin defaultSkin, final Skin buyTreasuresSkin, final MainGame main_game, final String cardName, final String costString, final int freeCollectTime, final String cardKey) {
        super(defaultSkin);
        // strip the store package prefix to get the localization/icon key
        this.cardKey = cardName.replaceAll("com.citybuilder.android.", "");
        this.cost = cardKey;
        this.button.addListener(new ExternalLinkListener(this));
        final Label cardTitle = new Label(Localization.getGenericString(this.cardKey), buyTreasuresSkin, "buy-card-title");
        cardTitle.setColor(buyTreasuresSkin.getColor("diamond-blue"));
        final Image icon = new Image(defaultSkin.getDrawable(AssetPaths.getBuyIconPath(this.cardKey)));
        final Image coinsImage = new Image(defaultSkin.getDrawable("common/icon_diamond_small"));
        // The amount shown next to the diamond is freeCollectTime, formatted with the inherited
        // formatter. The label is pulled up by 20% of its height.
        final Label numCoins = new Label(format.format(freeCollectTime), buyTreasuresSkin, "buy-treasure-amount");
        final Table diamondTable = new Table();
        diamondTable.add(coinsImage);
        diamondTable.add(numCoins).padTop(-numCoins.getPrefHeight() * 0.2f);
        final Label costLabel = new Label(costString, buyTreasuresSkin, "buy-card-cost");
        final Stack costStack = new Stack();
        final Table costTable = new Table();
        costStack.add(new Image(defaultSkin.getDrawable("build/building_cost_bg")));
        // The cost text sits at the top of the badge background, padded down by 30% of its height.
        costTable.add(costLabel).expand().top().padTop(costLabel.getPrefHeight() * 0.3f);
        costStack.add(costTable);
        // The title, icon and cost badge are excluded from touch hit detection.
        cardTitle.setTouchable(Touchable.disabled);
        icon.setTouchable(Touchable.disabled);
        costStack.setTouchable(Touchable.disabled);
        this.firstPanel.add(cardTitle);
        this.firstPanel.row();
        this.firstPanel.add(diamondTable);
        this.firstPanel.row();
        // The icon row expands vertically and takes the spare height between the diamond row and
        // the cost badge.
        this.firstPanel.add(icon).expandY();
        this.firstPanel.row();
        this.firstPanel.add(costStack);
    }
    
    public void setSelectionListener(final ExternalLinkHandler e) {
        this.selectionListener = e;
    }
}
