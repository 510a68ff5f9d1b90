/*
 * Shows a message popup with a title, a wrapped warning line and one buy button whose caption is
 * the diamond cost run through the inherited format. One constructor attaches a listener to the
 * button at once. The other leaves it bare so the caller can attach one later through
 * addButtonListener. The warning occupies a single column because only one button sits below it.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.MainGame;

public class DiamondBuyPopup extends MessagePopup {
    
    /** Button showing the diamond cost */
    protected TextButton buyButton;
    
    
    /**
     * Attaches the given listener as the last step, after the button exists and is laid out.
     */
    public DiamondBuyPopup(MainGame playerData, String popupName, Skin uiSkin, String message, String warning2, 
            int cost, EventListener listener) {
        super(playerData, popupName, uiSkin, message);
        
        titleTable.add(new Label(popupName, uiSkin, "popup-title"));
        
        Label warningLabel2 = new Label(warning2, uiSkin, "diamond-upsale");
        warningLabel2.setWrap(true);
        warningLabel2.setAlignment(Align.center, Align.center);
        // Width is 90% of the popup's preferred width, so a preferred width of 500 wraps the
        // warning at 450.
        messageTable.add(warningLabel2).width(getPrefWidth() * 0.9f);
        messageTable.row();
        // The caption is the cost formatted by the inherited format, with no other text added.
        buyButton = new TextButton(format.format(cost), uiSkin, "diamond_buy_button");
        messageTable.add(buyButton).padTop(30);
        buyButton.addListener(listener);
    }
    
    /**
     * Same layout as the other constructor but with no listener; until addButtonListener is
     * called, pressing the button triggers nothing from this class.
     */
    public DiamondBuyPopup(MainGame playerData, String popupName, Skin uiSkin, String message, String warning2, 
            int cost) {
        
        super(playerData, popupName, uiSkin, message);
        
        titleTable.add(new Label(popupName, uiSkin, "popup-title"));
        
        Label warningLabel2 = new Label(warning2, uiSkin, "diamond-upsale");
        warningLabel2.setWrap(true);
        warningLabel2.setAlignment(Align.center, Align.center);
        messageTable.add(warningLabel2).width(getPrefWidth() * 0.9f);
        messageTable.row();
        buyButton = new TextButton(format.format(cost), uiSkin, "diamond_buy_button");
        messageTable.add(buyButton).padTop(30);
       
    }
    
    /**
     * Registers another listener on the buy button; distinct listeners accumulate, so each one
     * added receives the events.
     */
    public void addButtonListener(EventListener listener) {
        buyButton.addListener(listener);
    }
}
