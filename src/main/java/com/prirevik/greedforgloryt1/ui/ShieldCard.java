/*
 * Builds a build-menu card for one of three shield purchases. The first panel shows the title, a
 * prompt, a timer, artwork, an info button and the diamond price; the second panel holds the
 * effect description. Availability is decided once at construction from whether the shield's
 * cooldown is over. An unavailable card gets a disabled button, greyed assets and a countdown that
 * draw refreshes every frame. The info button opens the second panel, a click on the second panel
 * returns to the first, and the main button reaches handler through ShieldCardListener only while
 * affordable.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.ShieldActions;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;

public class ShieldCard extends BuildElementTable {

    ShieldCardHandler handler;
    /**
     * Despite the name, this reflects only whether the cooldown is over, never the coin balance;
     * it is set once and not recomputed.
     */
    boolean affordable = true;

    ActionType shieldType;

    /** player data used to compute the remaining cooldown */
    private MainGame playerData;

    /** actual timer label that updates */
    private Label timerLabel;

    /** Instantiates a new shield card
     * 
     * @param uiSkin skin for images and buttons
     * @param labelSkin skin for labels
     * @param type shield type
     * @param playerData player data
     */
    public ShieldCard(Skin uiSkin, Skin labelSkin, 
            ActionType type, MainGame playerData) {

        super(uiSkin);


        shieldType = type;
        this.playerData = playerData;

        // Decided from the city state at construction time only; a card built during cooldown
        // stays unavailable for its whole lifetime.
        affordable = ShieldActions.isCooldownOver(type, playerData.getCityState());
        button.addListener(new ShieldCardListener(this));
        button.setDisabled(!affordable);

        String labelColor = "white";
        String cardKey = AssetPaths.getBuyOptionAssetPath(shieldType);
        // When available, the timer shows the shield's full cooldown length under the
        // "SHIELD_COOLDOWN" prompt.
        long cooldownVal = ShieldActions.getCooldown(shieldType);

        // Any other action type keeps the default "white" title colour.
        if(shieldType == ActionType.BUY_ONE_DAY_SHIELD) {
            labelColor = "bronze";
        } else if(shieldType == ActionType.BUY_TWO_DAY_SHIELD) {
            labelColor = "silver";
        } else if(shieldType == ActionType.BUY_ONE_WEEK_SHIELD) {
            labelColor = "gold";
        }

        String shieldPromptKey = "SHIELD_COOLDOWN";

        if(!affordable) {
            cardKey += "_disabled";
            shieldPromptKey = "SHIELD_AVAILABLE";
            // Remaining time is the cooldown minus the time elapsed since the value getCostOf
            // returns for this type; e.g. cooldown 1000, relative now 700 and recorded 400 give
            // 1000 - 300 = 700.
            cooldownVal = ShieldActions.getCooldown(shieldType)
                    - (ClockOffset.toRelativeTime(System.currentTimeMillis()) - 
                    playerData.getCityState().getCostOf(shieldType));
            labelColor = "build-dark-white";
        }

        // The title key is "TITLE_" plus the enum name, e.g. "TITLE_BUY_ONE_DAY_SHIELD".
        Label titleLabel = new Label(Localization.getGenericString("TITLE_" + type.name()), labelSkin, "buy-card-title");
        titleLabel.setColor(labelSkin.getColor(labelColor));
        Label shieldPrompt = new Label(Localization.getGenericString(shieldPromptKey), labelSkin, "build-shield-subheader");
        timerLabel = new Label(Localization.formatDuration(cooldownVal), labelSkin, "buy-card-title");
        Image affordanceVisual = new Image(uiSkin.getDrawable(cardKey));
        Button infoButton = new Button(uiSkin, "build_building_info");

        infoButton.addListener(new ShieldInfoListener(this));

        // A click anywhere on the description panel returns the card to its first panel.
        secondPanel.addListener(new ShieldCardClickListener(this));

        String effectDesc = "";

        // Types outside the three shield cases leave the description empty.
        switch(type) {
            case BUY_ONE_DAY_SHIELD:
                effectDesc = Localization.getGenericString("SHIELD_ONE_DAY_INFO");
                break;
            case BUY_TWO_DAY_SHIELD:
                effectDesc = Localization.getGenericString("SHIELD_TWO_DAY_INFO");
                break;
            case BUY_ONE_WEEK_SHIELD:
                effectDesc = Localization.getGenericString("SHIELD_ONE_WEEK_INFO");
                break;
        }
        Label shieldEffectLabel = new Label(effectDesc, labelSkin);
        shieldEffectLabel.setWrap(true);
        shieldEffectLabel.setAlignment(Align.top, Align.center);
        secondPanel.add(shieldEffectLabel).width(button.getPrefWidth());

        int cost = ShieldActions.getShieldPrice(shieldType);
        Label shieldCardCostLabel = new Label(format.format(cost), labelSkin, "buy-card-cost");
        // Only recolours the price; it does not change affordable or the button's disabled state.
        if(cost > playerData.getCityState().getCoins()) {
            shieldCardCostLabel.setColor(labelSkin.getColor("cost-red"));
        }
        Stack diamondCostStack = new Stack();
        Table diamondCostTable = new Table();
        // Both branches lay out the badge the same way; only the background and diamond icon
        // switch to greyed versions during cooldown.
        if(affordable) {
            diamondCostStack.add(new Image(uiSkin.getDrawable("build/building_cost_bg")));
            diamondCostTable.add(new Image(uiSkin.getDrawable("common/icon_diamond_large"))).top().expandY().padRight(5);
            diamondCostTable.add(shieldCardCostLabel).top().padTop(shieldCardCostLabel.getPrefHeight() * 0.2f);
        } else {
            diamondCostStack.add(new Image(uiSkin.getDrawable("build/building_cost_bg_disabled")));
            diamondCostTable.add(new Image(uiSkin.getDrawable("common/icon_diamond_large_greyed"))).expandY().top().padRight(5);
            diamondCostTable.add(shieldCardCostLabel).top().padTop(shieldCardCostLabel.getPrefHeight() * 0.2f);
        }
        diamondCostStack.add(diamondCostTable);

        // These decorations are made non-touchable so they do not take touches themselves; only
        // the info button and the card's own button respond.
        titleLabel.setTouchable(Touchable.disabled);
        shieldPrompt.setTouchable(Touchable.disabled);
        timerLabel.setTouchable(Touchable.disabled);
        affordanceVisual.setTouchable(Touchable.disabled);
        diamondCostStack.setTouchable(Touchable.disabled);

        firstPanel.add(titleLabel);
        firstPanel.row();
        firstPanel.add(shieldPrompt).padTop(10);
        firstPanel.row();
        // The negative top pad pulls the timer up by 20% of its own height, e.g. a height of 40
        // gives -8.
        firstPanel.add(timerLabel).padTop(-timerLabel.getPrefHeight() * 0.2f);
        firstPanel.row();
        firstPanel.add(affordanceVisual).expandY();
        firstPanel.row();
        firstPanel.add(infoButton).expandX().right();
        firstPanel.row();
        firstPanel.add(diamondCostStack);
    }

    /** Sets the card handler
     * 
     * @param toSet handler to call on selection
     */
    public void setHandler(ShieldCardHandler toSet) {
        handler = toSet;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Recomputes the countdown from the clock each frame with the same formula as the
        // constructor; affordable is not re-evaluated here, so the button stays disabled.
        if(!affordable) {
            timerLabel.setText(Localization.formatDuration(ShieldActions.getCooldown(shieldType)
                    - (ClockOffset.toRelativeTime(System.currentTimeMillis()) - playerData.getCityState().getCostOf(shieldType))));
        }

        super.draw(batch, parentAlpha);
    }
}
