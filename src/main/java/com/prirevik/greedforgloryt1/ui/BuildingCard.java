/*
 * Purchase card for one building type, built on the button and two panels of BuildElementTable.
 * The constructor reads the world's building count and its score-based limit once. At or over the
 * limit, the card is disabled and drawn with disabled art and greyed text. The first panel holds
 * the name, picture, build time, count/limit and cost, and the second holds the wrapped
 * description, with listeners on the info button and the panel. setHighlighted later toggles an
 * animated tutorial arrow in the picture's corner.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingActions;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

public class BuildingCard
extends BuildElementTable {
    BuildingType building;
    private Table arrowContainer;
    private Drawable arrowDrawable;
    BuildingSelectionListener listener;

    public BuildingCard(Skin skin, Skin textSkin, MainGame mainGame, BuildingType buildingType, boolean isNew) {
        super(skin);
        boolean atLimit = false;
        // The limit depends on the world's score, but this state is captured only at construction,
        // and the card never rebuilds itself.
        if (BuildingActions.countBuildings(buildingType, mainGame.getMainMenuScreen().getWorld()) >= BuildingStats.getBuildingLimit(buildingType, mainGame.getMainMenuScreen().getWorld().getScore())) {
            atLimit = true;
        }
        this.building = buildingType;
        // The price is looked up for the count returned by maxBuildCount, not for the first
        // building.
        int cost = BuildingStats.getCost(buildingType, BuildingActions.maxBuildCount(buildingType, mainGame.getMainMenuScreen().getWorld()));
        this.button.setDisabled(atLimit);
        this.button.addListener(new SelectChangeListener(this));
        Label label = new Label(Localization.getBuildingName(this.building), textSkin, "buy-card-title");
        if (atLimit) {
            label.setColor(textSkin.getColor("build-dark-white"));
        }
        // The badge is always built but is only added when isNew is true.
        LabeledImageStack newBadge = new LabeledImageStack(skin, new Label(Localization.getGenericString("UPGRADE_NEW"), skin), skin.getDrawable("common/new_bg"));
        String assetPath = AssetPaths.getBuildingTypeAssetPath(this.building);
        // Disabled art is found by appending _disabled to the building's asset path.
        String imagePath = atLimit ? assetPath + "_disabled" : assetPath;
        Image image = new Image(skin.getDrawable(imagePath));
        this.arrowContainer = new Table();
        this.arrowContainer.setVisible(false);
        Table table = new Table();
        // The overlay is not touchable, so taps on the arrow area go through to the card button.
        table.setTouchable(Touchable.disabled);
        table.add(this.arrowContainer).top().right().expand();
        this.arrowDrawable = skin.getDrawable("tutorial/tutorial_arrow");
        this.arrowContainer.add(new Image(this.arrowDrawable));
        Button button = new Button(skin, "build_building_info");
        Table table2 = new Table();
        table2.add(button).bottom().right().expand();
        button.addListener(new ShowChangeListener(this));
        this.secondPanel.addListener(new HideClickListener(this));
        Label label2 = new Label(Localization.getElementInfo(this.building), textSkin, "buy-card-info");
        label2.setWrap(true);
        // The description wraps at the card button's preferred width, so the second panel keeps
        // the card's width.
        this.secondPanel.add(label2).width(this.button.getPrefWidth()).expandY().top();
        Table table3 = new Table();
        table3.add(new Label(Localization.getGenericString("BUILD_TIME"), textSkin, "buy-card-subheader")).left();
        table3.row();
        Table table4 = new Table();
        Image image2 = new Image(skin.getDrawable("build/icon_time"));
        if (atLimit) {
            image2.setDrawable(skin.getDrawable("build/icon_time_disabled"));
        }
        table4.add(image2).padRight(4.0f);
        // The build time is always the one for level 1.
        Label label3 = new Label(Localization.formatDuration(BuildingStats.getBuildTime(this.building, 1)), textSkin, "buy-card-info");
        if (atLimit) {
            label3.setColor(skin.getColor("build-dark-white"));
        }
        table4.add(label3).padBottom(7.0f);
        table3.add(table4);
        Table table5 = new Table();
        table5.add(new Label(Localization.getGenericString("AVAILABLE"), textSkin, "buy-card-subheader"));
        table5.row();
        // Shows count over limit, e.g. 2/3 in gold, or 3/3 in dark grey once the limit is reached.
        Label label4 = new Label(BuildingActions.countBuildings(this.building, mainGame.getMainMenuScreen().getWorld()) + "/" + BuildingStats.getBuildingLimit(this.building, mainGame.getMainMenuScreen().getWorld().getScore()), textSkin, "buy-card-info");
        if (atLimit) {
            label4.setColor(skin.getColor("build-dark-grey"));
        } else {
            label4.setColor(skin.getColor("coin-gold"));
        }
        table5.add(label4).right().padBottom(7.0f);
        Table table6 = new Table();
        table6.setTouchable(Touchable.disabled);
        table6.add(table3).expandX().left().padLeft(25.0f);
        table6.add(table5).right().padRight(25.0f);
        Label label5 = new Label(format.format(cost), textSkin, "buy-card-cost");
        Stack stack = new Stack();
        Table table7 = new Table();
        // The icon and its greyed suffix depend on the cost type: diamonds use _greyed, while gold
        // and iron keep _disabled.
        String iconPath = "";
        String disabledSuffix = "_disabled";
        switch (BuildingStats.getCostType(this.building)) {
            case GOLD: {
                iconPath = "common/icon_coin_large";
                // The cost turns red when the city-state value read for this cost type is below
                // the price, e.g. a price of 500 against 420.
                if (mainGame.getCityState().getLevel() < cost) {
                    label5.setColor(textSkin.getColor("cost-red"));
                }
                break;
            }
            case DIAMONDS: {
                iconPath = "common/icon_diamond_large";
                if (mainGame.getCityState().getCoins() < cost) {
                    label5.setColor(textSkin.getColor("cost-red"));
                }
                disabledSuffix = "_greyed";
                break;
            }
            case IRON: {
                if (mainGame.getCityState().getXp() < cost) {
                    label5.setColor(textSkin.getColor("cost-red"));
                }
                iconPath = "common/icon_iron_large";
            }
        }
        // At the limit the disabled colour replaces any red set above, so a full building never
        // shows an unaffordable price.
        if (atLimit) {
            stack.add(new Image(skin.getDrawable("build/building_cost_bg_disabled")));
            table7.add(new Image(skin.getDrawable(iconPath + disabledSuffix))).top().expandY().padRight(5.0f);
            label5.setColor(textSkin.getColor("build-dark-white"));
            // Pushes the number down by a fifth of its own height to line it up with the
            // top-aligned icon.
            table7.add(label5).top().padTop(label5.getPrefHeight() * 0.2f);
        } else {
            stack.add(new Image(skin.getDrawable("build/building_cost_bg")));
            table7.add(new Image(skin.getDrawable(iconPath))).top().expandY().padRight(5.0f);
            table7.add(label5).top().padTop(label5.getPrefHeight() * 0.2f);
        }
        stack.add(table7);
        // Decorative pieces ignore touches so that presses reach the card button.
        label.setTouchable(Touchable.disabled);
        image.setTouchable(Touchable.disabled);
        stack.setTouchable(Touchable.disabled);
        Stack stack2 = new Stack();
        stack2.add(image);
        stack2.add(table2);
        stack2.add(table);
        if (isNew) {
            Table table8 = new Table();
            table8.add(newBadge).expand().top().right();
            stack2.add(table8);
        }
        // The first panel stacks the title, the picture with its overlays, the time/available row
        // and the cost, one per row.
        this.firstPanel.add(label);
        this.firstPanel.row();
        this.firstPanel.add(stack2).expandY();
        this.firstPanel.row();
        this.firstPanel.add(table6).expandX().fillX();
        this.firstPanel.row();
        this.firstPanel.add(stack);
    }

    public void setListener(BuildingSelectionListener buildingSelectionListener) {
        this.listener = buildingSelectionListener;
    }

    public void setHighlighted(boolean highlighted) {
        // Clearing actions first stops a repeated highlight from starting a second bobbing loop on
        // top of the first.
        this.arrowContainer.clearActions();
        if (highlighted) {
            this.arrowContainer.setVisible(true);
            this.arrowContainer.setTransform(true);
            // The pivot is the arrow drawable's centre, so the -45 degree tilt and half scale turn
            // and shrink the arrow around its middle.
            this.arrowContainer.setOrigin(this.arrowDrawable.getMinWidth() / 2.0f, this.arrowDrawable.getMinHeight() / 2.0f);
            this.arrowContainer.setRotation(-45.0f);
            this.arrowContainer.setScale(0.5f);
            // Repeats without end (-1): the arrow moves 10 units up and right in half a second,
            // then back, a one-second cycle.
            this.arrowContainer.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveBy(10.0f, 10.0f, 0.5f), Actions.moveBy(-10.0f, -10.0f, 0.5f))));
        } else {
            // Hiding resets the rotation and scale, but the transform flag stays on.
            this.arrowContainer.setVisible(false);
            this.arrowContainer.setRotation(0.0f);
            this.arrowContainer.setScale(1.0f);
        }
    }
}
