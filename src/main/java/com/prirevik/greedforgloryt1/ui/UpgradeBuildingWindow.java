package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.logic.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;

import java.text.DecimalFormat;

public class UpgradeBuildingWindow extends PopupWindow
{
    protected static final DecimalFormat formatter = new DecimalFormat();
    Building buildingState;
    MainGame game;
    GameHost playerData;

    private ChangeListener buyListener = new UpgradeBuyListener(this);

    public UpgradeBuildingWindow(MainGame inGame, Building selectedBuilding, ResourceType cost, Skin inSkin, float length, float width) {
        super(inSkin, width, length, "upgradeBuildingWindow");
        game = inGame;
        GameHost g = game.getMainMenuScreen().getGameHost();
        playerData = g;
        Building building = selectedBuilding;
        buildingState = building;
        BuildingType type = buildingState.getBuildingStats();

        Label titleLabel = new Label(Localization.getGenericString("UPGRADE") + " " + Localization.getBuildingName(type), inSkin, "popup-title");
        content.add(titleLabel).f(0.0f);
        content.row();

        Label levelLabel = new Label(String.format(Localization.getGenericString("LEVEL_X"), buildingState.getLevel()), inSkin, "popup-subtitle");
        Label nextLevelLabel = new Label(String.format(Localization.getGenericString("LEVEL_X"), buildingState.getLevel() + 1), inSkin, "popup-subtitle");

        Table levelTable = new Table();
        levelTable.add(levelLabel).i(20.0f);
        levelTable.add(new Image(inSkin, "popup/arrow")).f(10.0f);
        levelTable.add(nextLevelLabel).g(20.0f);

        content.add(levelTable).h(0.0f);
        

        Table beforeTable = new Table();

        Image buildingImageBefore = new Image(inSkin, AssetPaths.getBuildingSpritePath(buildingState.getBuildingStats(), buildingState.getLevel()));
        beforeTable.add(buildingImageBefore).g().a(150.0f);

        Table beforeInfoTable = new Table();

        if (BuildingStats.isStockpile(type)) {
            ResourceType resourceType = BuildingStats.getStoredResourceType(type);
            if (resourceType != null) {
                switch (resourceType) {
                    case GOLD:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel())), "common/icon_coin_large")).g();
                        beforeInfoTable.row();
                        break;

                    case IRON:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel())), "common/icon_iron_large")).g();
                        beforeInfoTable.row();
                        break;
                }
            }
        }

        if (type == BuildingType.TOWN_CENTER) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(1000), "common/icon_coin_large")).g();
            beforeInfoTable.row();
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(1000), "common/icon_iron_large")).g();
            beforeInfoTable.row();
        }

        if (BuildingStats.isMineOrQuarry(type)) {
            ResourceType resourceType2 = BuildingStats.getResourceType(type);
            if (resourceType2 != null) {
                switch (resourceType2) {
                    case GOLD:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_CAPACITY"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel())), "common/icon_coin_large")).g();
                        beforeInfoTable.row();
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getCollectAmount(type, buildingState.getLevel())) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_coin_large")).g();
                        beforeInfoTable.row();
                        break;

                    case IRON:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_CAPACITY"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel())), "common/icon_iron_large")).g();
                        beforeInfoTable.row();
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getCollectAmount(type, buildingState.getLevel())) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_iron_large")).g();
                        beforeInfoTable.row();
                        break;

                    default:
                        break;
                }
            }
        }

        if (BuildingStats.isWarCamp(type)) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("ARMY_SIZE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel())), "popup/icon_armysize")).g();
            beforeInfoTable.row();
        }

        if (BuildingStats.isTower(type)) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("DAMAGE_PER_SECOND"), formatter.format(BuildingStats.getDamagePerSecond(type, buildingState.getLevel())), "popup/icon_damage")).g();
            beforeInfoTable.row();
        }

        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("HIT_POINTS"), formatter.format(BuildingStats.getHitPoints(type, buildingState.getLevel())), "popup/icon_hp")).g();

        beforeTable.add(beforeInfoTable).g().i(-15.0f);


        Table afterTable = new Table();

        Image buildingImageAfter = new Image(inSkin, AssetPaths.getBuildingSpritePath(buildingState.getBuildingStats(), buildingState.getLevel() + 1));
        afterTable.add(buildingImageAfter).g().a(150.0f);

        Table afterInfoTable = new Table();

        if (BuildingStats.isStockpile(type)) {
            ResourceType resourceType = BuildingStats.getStoredResourceType(type);
            if (resourceType != null) {
                switch (resourceType) {
                    case GOLD:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel() + 1)), "common/icon_coin_large")).g();
                        afterInfoTable.row();
                        break;

                    case IRON:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel() + 1)), "common/icon_iron_large")).g();
                        afterInfoTable.row();
                        break;
                }
            }
        }

        if (type == BuildingType.TOWN_CENTER) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(1000), "common/icon_coin_large")).g();
            afterInfoTable.row();
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(1000), "common/icon_iron_large")).g();
            afterInfoTable.row();
        }

        if (BuildingStats.isMineOrQuarry(type)) {
            ResourceType resourceType2 = BuildingStats.getResourceType(type);
            if (resourceType2 != null) {
                switch (resourceType2) {
                    case GOLD:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_CAPACITY"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel() + 1)), "common/icon_coin_large")).g();
                        afterInfoTable.row();
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getCollectAmount(type, buildingState.getLevel() + 1)) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_coin_large")).g();
                        afterInfoTable.row();
                        break;

                    case IRON:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_CAPACITY"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel() + 1)), "common/icon_iron_large")).g();
                        afterInfoTable.row();
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getCollectAmount(type, buildingState.getLevel() + 1)) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_iron_large")).g();
                        afterInfoTable.row();
                        break;

                    default:
                        break;
                }
            }
        }

        if (BuildingStats.isWarCamp(type)) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("ARMY_SIZE"), formatter.format(BuildingStats.getStorageCapacity(type, buildingState.getLevel() + 1)), "popup/icon_armysize")).g();
            afterInfoTable.row();
        }

        if (BuildingStats.isTower(type)) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("DAMAGE_PER_SECOND"), formatter.format(BuildingStats.getDamagePerSecond(type, buildingState.getLevel() + 1)), "popup/icon_damage")).g();
            afterInfoTable.row();
        }

        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("HIT_POINTS"), formatter.format(BuildingStats.getHitPoints(type, buildingState.getLevel() + 1)), "popup/icon_hp")).g();

        afterTable.add(afterInfoTable).k().g();

        Table bottomTable = new Table();
        Stack infoStack = new Stack();
        Image background = new Image(TextureRegionUtil.getPaddedDrawable(inSkin, "upgrade_bg"));
        infoStack.add(background);
        bottomTable.add(beforeTable).j().h(10.0f);
        bottomTable.add(afterTable).j().h(10.0f);
        infoStack.add(bottomTable);

        body.add(infoStack).f().l().c().g(20.0f).i(20.0f);
        body.row();

        if (BuildingStats.isKeepOrBarracks(type)) {
            Label label = new Label(Localization.getGenericString("UPGRADE_UNLOCK"), inSkin, "generic-subtitle-large");

            Table unlockTable = new Table();

            if (type == BuildingType.TOWN_CENTER) {
                for (BuildingType buildingType : BuildingType.values()) {
                    if (label.getParent() == null) {
                        body.add(label);
                        body.row();
                    }
                    int numBuildingsBefore = BuildingStats.getLimit(buildingType, buildingState.getLevel());
                    int numBuildingsAfter = BuildingStats.getLimit(buildingType, buildingState.getLevel() + 1);
                    if (numBuildingsAfter > numBuildingsBefore) {
                        Stack unlockStack = new Stack();
                        Drawable bg = inSkin.getDrawable("popup/unlock_bg");
                        Image bgImage = new Image(bg);
                        unlockStack.add(bgImage);

                        Table tempTable = new Table();
                        Image unlockBuilding = new Image(inSkin.getDrawable(AssetPaths.getBuildingSpritePath(buildingType, 1)));
                        tempTable.add(unlockBuilding).d(bg.getMinHeight() * 0.95f).c(bg.getMinWidth() * 0.95f);
                        unlockStack.add(tempTable);

                        tempTable = new Table();
                        Label temp = new Label("", inSkin, "upgrade-unlock");
                        tempTable.add(temp).j().f().g().f(-temp.getPrefHeight() * 0.2f).g(10.0f);
                        if (numBuildingsBefore == 0) {
                            temp.setText(Localization.getGenericString("UPGRADE_NEW"));
                        } else {
                            temp.setText("x" + (numBuildingsAfter - numBuildingsBefore));
                        }
                        unlockStack.add(tempTable);
                        unlockTable.add(unlockStack).i(20.0f);
                    }
                }
            } else if (type == BuildingType.BARRACKS) {
                body.add(label);
                body.row();

                Stack unlockStack = new Stack();
                Drawable bg = inSkin.getDrawable("popup/unlock_bg");
                Image bgImage = new Image(bg);
                unlockStack.add(bgImage);

                UnitType unitType = BuildingStats.getTrainedUnit(type, buildingState.getLevel() + 1);

                Table tempTable = new Table();
                unlockStack.add(tempTable);
                Image unitIcon = new Image(inSkin.getDrawable(AssetPaths.getAttackIconPath(unitType)));
                tempTable.add(unitIcon);
                unlockTable.add(unlockStack);
            }

            body.add(unlockTable).l().f();
            body.row();
        }

        // The tower stats table is built here but never added to the layout.
        if (BuildingStats.isTower(type)) {
            Table table = new Table();
            Drawable statsBar = inSkin.getDrawable("popup/stats_bar");

            Label rangeSubtitle = new Label(Localization.getGenericString("INFO_RANGE"), inSkin, "info-stats-subtitle");
            table.add(rangeSubtitle);
            Label rangeSubheader = new Label(BuildingStats.getRange(type) + " Tiles", inSkin, "info-stats-subheader");
            table.add(rangeSubheader);
            table.row();

            Image statsBarImage = new Image(statsBar);
            table.add(statsBarImage).b(Integer.valueOf(2));
            table.row();

            Label damageTypeSubtitle = new Label(Localization.getGenericString("INFO_DAMAGE_TYPE"), inSkin, "info-stats-subtitle");
            table.add(damageTypeSubtitle);
            Label damageTypeSubheader = new Label(BuildingStats.getDamageType(type).name(), inSkin, "info-stats-subheader");
            table.add(damageTypeSubheader);
            table.row();

            statsBarImage = new Image(statsBar);
            table.add(statsBarImage).b(Integer.valueOf(2));
            table.row();

            Label targetTypeSubtitle = new Label(Localization.getGenericString("INFO_TARGETS"), inSkin, "info-stats-subtitle");
            table.add(targetTypeSubtitle);
            String targets = BuildingStats.getAttackTarget(type).name();
            Label targetTypeSubheader = new Label(targets, inSkin, "info-stats-subheader");
            table.add(targetTypeSubheader);
            table.row();

            statsBarImage = new Image(statsBar);
            table.add(statsBarImage).b(Integer.valueOf(2));
            table.row();

            Label favoriteTypeSubtitle = new Label(Localization.getGenericString("INFO_FAVORITE_TARGET"), inSkin, "info-stats-subtitle");
            table.add(favoriteTypeSubtitle);
            String favoriteTarget = Localization.getGenericString("ANY");
            Label favoriteTypeSubheader = new Label(favoriteTarget, inSkin, "info-stats-subheader");
            table.add(favoriteTypeSubheader);
        }

        Table timeTable = new Table();
        timeTable.add(new Label(Localization.getGenericString("UPGRADE_TIME"), inSkin, "upgrade-building-subheader"));
        timeTable.add(new Label(Localization.formatDuration(BuildingStats.getBuildTimeMillis(type, buildingState.getLevel() + 1)), inSkin, "upgrade-building-time")).g(10.0f);
        body.add(timeTable).h().j();

        int buildCost = BuildingStats.getArmor(type, buildingState.getLevel() + 1);
        String buttonStyle = "gold_buy_button";
        boolean enableBuy = true;
        switch (cost) {
            case GOLD:
                enableBuy = buildCost <= game.getCityState().getGold();
                buttonStyle = "gold_buy_button";
                break;

            case IRON:
                enableBuy = buildCost <= game.getCityState().getIron();
                buttonStyle = "iron_buy_button";
                break;

            case DIAMONDS:
                enableBuy = buildCost <= game.getCityState().getDiamonds();
                buttonStyle = "diamond_buy_button";
                break;
        }

        TextButton buyButton = new TextButton(formatter.format(buildCost), inSkin, buttonStyle);
        if (enableBuy) {
            buyButton.getLabel().setColor(inSkin.getColor("white"));
        } else {
            buyButton.getLabel().setColor(inSkin.getColor("cost-red"));
        }
        buyButton.getLabelCell().g(30.0f).h(5.0f);
        buyButton.invalidate();

        buyButton.addListener(buyListener);

        body.row();
        body.add(buyButton);
    }
}
