package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
        body.add(optionsTable).f().k().c().f(15);
        body.row();

        //research pane
        contentTable = new Table().padRight(50).padLeft(50);
        
        Stack infoStack = new Stack();
        Image bg = new Image(TextureRegionUtil.getPaddedDrawable(skin, "stats_bg"));
        infoStack.add(bg);
        infoStack.add(contentTable);
        
        currentResearchTable = new Table();
        currentResearchTable.add(new Label(Localization.getGenericString("UPGRADING"), skin, "research-subtitle"))
            .b(2);
        currentResearchTable.row();
        UnitType type = game.getMainMenuScreen().getPlayer().getResearchUnit();
        int level = game.getMainMenuScreen().getPlayer().getResearchLevel();
        currentIcon = new Image();
        if(type != null) {
            currentIcon.setDrawable(skin.getDrawable(AssetPaths.getTrainIconPath(type)));
            unitNameLabel.setText(Localization.getUnitName(type));
        }
        
        currentResearchTable.add(currentIcon);
        
        Table totalTimeTable = new Table();
        totalTimeTable.add(unitNameLabel).f();
        totalTimeTable.row();
        levelLabel.setText(String.format(Localization.getGenericString("LEVEL_X"), level));
        totalTimeTable.add(levelLabel).g(5).f();
        
        currentResearchTable.add(totalTimeTable).f();
        contentTable.add(currentResearchTable).i(20).k();
        
        Stack totalTimeStack = new Stack();
        Drawable timeBgDraw = skin.getDrawable("popup/popup_traintime");
        Image bgImage = new Image(timeBgDraw);
        totalTimeStack.add(bgImage);
        
        contentTable.add(totalTimeStack).i().f();
        
        Table timeContentTable = new Table();
        Label totalTimeLabel = new Label(Localization.getGenericString("TOTAL_TIME"), skin, "research-subtitle");
        timeContentTable.add(totalTimeLabel).f().l();
        timeContentTable.row();
        timeContentTable.add(trainTimeLabel).a(timeBgDraw.getMinWidth()).f().j();
         
        totalTimeStack.add(timeContentTable);
        
        Table finishNowContentTable = new Table();
        totalTimeLabel = new Label(Localization.getGenericString("FINISH_NOW"), skin, "research-subtitle");
        finishNowContentTable.add(totalTimeLabel).f();
        
        finishNowButton = new TextButton("", skin, "diamond_buy_button");
        finishNowButton.addListener(new FinishNowListener(this, game));
        finishNowContentTable.row();
        finishNowContentTable.add(finishNowButton);
        contentTable.add(finishNowContentTable).f().i();
        
        body.add(infoStack).j().c().h(30).i(10).h().i();
        
        //end of research pane
        
        
        body.row();
        
        refresh();
    
    }
    
    final void refresh() {
        long diff = BuildingTimers.diffMillis(game.getMainMenuScreen().getPlayer().getResearchEndTime(),
                ClockOffset.toRelativeTime(System.currentTimeMillis()));
        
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
        
        UnitType type = game.getMainMenuScreen().getPlayer().getResearchUnit();
        int level = game.getMainMenuScreen().getPlayer().getResearchLevel();
        if(type != null) {
            String iconPath = AssetPaths.getTrainIconPath(type);
            currentIcon.setDrawable(skin.getDrawable(iconPath));
            unitNameLabel.setText(Localization.getUnitName(type));
            levelLabel.setText(String.format(Localization.getGenericString("LEVEL_X"), level));
        }
        
        optionsTable.clear();
        populateUnits();
    }
    
    

    private void populateUnits() {
        optionsTable.clear();
        UpgradeClickListener listener = new UpgradeClickListener(this);
        int i = 0;
        int optionPad = 1; // 0 means no pad
        for (UnitType unitType : UnitType.values()) {
            int level = game.getMainMenuScreen().getPlayer().getUnitLevel(unitType);
            int neededResources = UnitStats.getUpgradeCost(unitType, level + 1);
            if(neededResources < 0) {
                continue;
            }
            
            boolean hasGold = game.getCityState().getGold() >= neededResources;
            
            
            int barracksReq = UnitStats.getRequiredBarracksLevel(unitType);
            boolean hasBarracks = game.getMainMenuScreen().getPlayer().getBarracksLevel() >= barracksReq;

            int researchReq = UnitStats.getRequiredResearchLevel(unitType, level + 1);
            boolean hasResearch = playerState.getLevel2() >= researchReq && hasBarracks;

            
            TroopCard card = new TroopCard(skin, unitType, hasGold, hasResearch, hasBarracks, researchReq, barracksReq, neededResources, level);
            if(hasResearch) {
                card.addButtonListener(listener);
            }
            int rPad = optionPad == 0 ? 0 : 12;
            optionsTable.add(card).k().h(rPad);
            i++;
            if (i % 5 == 0) {
                optionsTable.row();
                optionPad = 0;
            }
        }
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        
        // rebuild the window whenever the building's state has changed
        long curr = playerState.getScene().getUpdateTime();
        if(lastUpdateTime != curr) {
            refresh();
            lastUpdateTime = curr;
        }
        
        if(trainTimeLabel.isVisible()) {
            long diff = BuildingTimers.diffMillis(game.getMainMenuScreen().getPlayer().getResearchEndTime(),
                    ClockOffset.toRelativeTime(System.currentTimeMillis()));
            trainTimeLabel.setText(Localization.formatDuration(diff));
            finishNowButton.setText(format.format(BuildingTimers.getPointsForDuration(diff)));
        }
        
        super.draw(batch, parentAlpha);
    
    }
}
