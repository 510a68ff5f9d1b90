/*
 * Builds the troop-upgrade popup: a row-wrapped grid of unit cards and a pane showing the unit and
 * level under research, the remaining time and a diamond finish-now button. refresh recomputes the
 * remaining time from the world's elapsed-time value, updates that pane and rebuilds every card.
 * refresh runs at the end of the constructor, after either listener changes research state, and
 * from draw whenever the building scene's elapsed time moves. Between refreshes, draw alone keeps
 * the countdown text and the finish-now price current each frame.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.UnitType;

public class ResearchWindow extends PopupWindow {
    
    MainGame game;
    Skin skin;
    Building playerState;
    
    private Label trainTimeLabel;
    private Label unitNameLabel;
    private Label levelLabel;
    private Table optionsTable;
    private Table contentTable;
    private Table currentResearchTable;
    private Image currentIcon;
    private TextButton finishNowButton;
    /**
     * Scene elapsed-time value seen at the last refresh from draw; it starts at 0, so the first
     * draw refreshes unless the scene also reports 0.
     */
    private long lastUpdateTime;
    
    public ResearchWindow(MainGame game, Building abstractBuilding, Skin skin, float width, float height) {
        super(skin, height, width, "researchWindow");
        
        this.game = game;
        this.skin = skin;
        this.playerState = abstractBuilding;
        trainTimeLabel = new Label("", skin, "train-time");
        trainTimeLabel.setWrap(true);
        // centered
        trainTimeLabel.setAlignment(1);
        unitNameLabel = new Label("", skin);
        levelLabel = new Label("", skin);
        
        Label upgradeTitle = new Label(Localization.getGenericString("UPGRADE_TROOPS"), skin, "popup-title");
        content.add(upgradeTitle);
        body.row();
        
        optionsTable = new Table();
        body.add(optionsTable).top().expandX().fillX().padTop(15);
        body.row();

        //research pane
        contentTable = new Table().padRight(50).padLeft(50);
        
        Stack infoStack = new Stack();
        Image bg = new Image(TextureRegionUtil.getPaddedDrawable(skin, "stats_bg"));
        infoStack.add(bg);
        infoStack.add(contentTable);
        
        currentResearchTable = new Table();
        currentResearchTable.add(new Label(Localization.getGenericString("UPGRADING"), skin, "research-subtitle"))
            .colspan(2);
        currentResearchTable.row();
        // The pane is filled once here from the world's getDefaultItem and getLevelCount; refresh
        // repeats this so later changes are shown.
        UnitType type = game.getMainMenuScreen().getWorld().getDefaultItem();
        int level = game.getMainMenuScreen().getWorld().getLevelCount();
        currentIcon = new Image();
        // With no unit type the icon keeps no drawable and the name label stays empty.
        if(type != null) {
            currentIcon.setDrawable(skin.getDrawable(AssetPaths.getTrainIconPath(type)));
            unitNameLabel.setText(Localization.getUnitName(type));
        }
        
        currentResearchTable.add(currentIcon);
        
        Table totalTimeTable = new Table();
        totalTimeTable.add(unitNameLabel).top();
        totalTimeTable.row();
        levelLabel.setText(String.format(Localization.getGenericString("LEVEL_X"), level));
        totalTimeTable.add(levelLabel).padLeft(5).top();
        
        currentResearchTable.add(totalTimeTable).top();
        contentTable.add(currentResearchTable).padRight(20).expandX();
        
        Stack totalTimeStack = new Stack();
        Drawable timeBgDraw = skin.getDrawable("popup/popup_traintime");
        Image bgImage = new Image(timeBgDraw);
        totalTimeStack.add(bgImage);
        
        contentTable.add(totalTimeStack).right().top();
        
        Table timeContentTable = new Table();
        Label totalTimeLabel = new Label(Localization.getGenericString("TOTAL_TIME"), skin, "research-subtitle");
        timeContentTable.add(totalTimeLabel).top().expandY();
        timeContentTable.row();
        // Pinning the label to the background's width lets wrapping keep long durations inside the
        // time box.
        timeContentTable.add(trainTimeLabel).width(timeBgDraw.getMinWidth()).top().expand();
         
        totalTimeStack.add(timeContentTable);
        
        Table finishNowContentTable = new Table();
        totalTimeLabel = new Label(Localization.getGenericString("FINISH_NOW"), skin, "research-subtitle");
        finishNowContentTable.add(totalTimeLabel).top();
        
        finishNowButton = new TextButton("", skin, "diamond_buy_button");
        // The listener keeps this window so that a confirmed finish can call refresh.
        finishNowButton.addListener(new FinishNowListener(this, game));
        finishNowContentTable.row();
        finishNowContentTable.add(finishNowButton);
        contentTable.add(finishNowContentTable).top().right();
        
        body.add(infoStack).expand().fillX().padBottom(30).padRight(10).bottom().right();
        
        //end of research pane
        
        
        body.row();
        
        refresh();
    
    }
    
    final void refresh() {
        long diff = BuildingTimers.diffMillis(game.getMainMenuScreen().getWorld().getElapsedTime(),
                ClockOffset.toRelativeTime(System.currentTimeMillis()));
        
        // When no time remains, the current-research block and the timer are hidden and the button
        // shows 0 and is disabled. While time remains, draw fills in the button text, not this
        // method.
        if(diff > 0) {
            currentResearchTable.setVisible(true);
            trainTimeLabel.setText(Localization.formatDuration(diff));
            trainTimeLabel.setVisible(true);
            finishNowButton.setDisabled(false);
        } else {
            currentResearchTable.setVisible(false);
            trainTimeLabel.setVisible(false);
            finishNowButton.setText("0");
            finishNowButton.setDisabled(true);
        }
        
        UnitType type = game.getMainMenuScreen().getWorld().getDefaultItem();
        int level = game.getMainMenuScreen().getWorld().getLevelCount();
        if(type != null) {
            String iconPath = AssetPaths.getTrainIconPath(type);
            currentIcon.setDrawable(skin.getDrawable(iconPath));
            unitNameLabel.setText(Localization.getUnitName(type));
            levelLabel.setText(String.format(Localization.getGenericString("LEVEL_X"), level));
        }
        
        // Cards are rebuilt from scratch on each refresh so their flags follow the latest state.
        optionsTable.clear();
        populateUnits();
    }
    
    

    private void populateUnits() {
        optionsTable.clear();
        UpgradeClickListener listener = new UpgradeClickListener(this);
        int i = 0;
        // Only the first row gets bottom padding: optionPad turns 0 after the fifth card and stays
        // 0.
        int optionPad = 1; // 0 means no pad
        for (UnitType unitType : UnitType.values()) {
            int level = game.getMainMenuScreen().getWorld().getItemCount(unitType);
            // The cost is looked up for the next level; a negative cost skips the type, so it gets
            // no card and does not count toward the row of five.
            int neededResources = UnitStats.getResearchCost(unitType, level + 1);
            if(neededResources < 0) {
                continue;
            }
            
            // The flags compare the city state's getLevel against the cost, the world's getGold
            // against the barracks requirement, and the building's getLevel2 against the library
            // requirement for the next level; hasResearch also requires hasBarracks.
            boolean hasGold = game.getCityState().getLevel() >= neededResources;
            
            
            int barracksReq = UnitStats.getBarracksLevel(unitType);
            boolean hasBarracks = game.getMainMenuScreen().getWorld().getGold() >= barracksReq;

            int researchReq = UnitStats.getLibraryLevel(unitType, level + 1);
            boolean hasResearch = playerState.getLevel2() >= researchReq && hasBarracks;

            
            TrainUnitButton card = new TrainUnitButton(skin, unitType, hasGold, hasResearch, hasBarracks, researchReq, barracksReq, neededResources, level);
            // Only cards that pass the research and barracks checks get the shared listener;
            // hasGold is passed to the card but does not gate the listener.
            if(hasResearch) {
                card.addTrainListener(listener);
            }
            int rPad = optionPad == 0 ? 0 : 12;
            optionsTable.add(card).expandX().padBottom(rPad);
            i++;
            // Five cards per row: with seven eligible types the first row holds five padded cards
            // and the second row two unpadded ones.
            if (i % 5 == 0) {
                optionsTable.row();
                optionPad = 0;
            }
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        
        // rebuild the window whenever the building's state has changed
        long curr = playerState.getScene().getElapsedTime();
        if(lastUpdateTime != curr) {
            refresh();
            lastUpdateTime = curr;
        }
        
        // While the timer is shown, the countdown and the diamond price are recomputed every frame
        // from the wall clock, independent of refresh.
        if(trainTimeLabel.isVisible()) {
            long diff = BuildingTimers.diffMillis(game.getMainMenuScreen().getWorld().getElapsedTime(),
                    ClockOffset.toRelativeTime(System.currentTimeMillis()));
            trainTimeLabel.setText(Localization.formatDuration(diff));
            finishNowButton.setText(format.format(BuildingTimers.getPointsForDuration(diff)));
        }
        
        super.draw(batch, parentAlpha);
    
    }
}
