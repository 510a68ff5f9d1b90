/*
 * Builds a popup that compares a building at its current level with the next level. It has a
 * title, a level arrow row, two stat columns with sprites, an unlock section for some types, the
 * upgrade time and a buy button priced for the next level. Every figure comes from BuildingStats,
 * looked up by the building's type and either level or level + 1. The buy button's label colour
 * shows whether the city state can afford it. Clicking the button goes to UpgradeBuyListener,
 * which reads this window's package-visible fields to run the upgrade and then closes the window.
 */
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
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;

import java.text.DecimalFormat;

public class UpgradeBuildingWindow extends PopupWindow
{
    /**
     * One DecimalFormat with the default pattern is shared by every window and used for all
     * numbers here. It groups digits by locale, so in an English locale 15000 shows as "15,000".
     */
    protected static final DecimalFormat formatter = new DecimalFormat();
    /**
     * These three fields are package-visible because UpgradeBuyListener reads them when the button
     * is clicked.
     */
    Building buildingState;
    MainGame game;
    GameHost playerData;

    /**
     * This initializer runs before the constructor body, but the listener only keeps a reference
     * to the window. It reads the fields at click time, after the constructor has set them.
     */
    private ChangeListener buyListener = new UpgradeBuyListener(this);

    public UpgradeBuildingWindow(MainGame inGame, Building selectedBuilding, ResourceType cost, Skin inSkin, float length, float width) {
        super(inSkin, width, length, "upgradeBuildingWindow");
        game = inGame;
        // The world from the main menu screen is later passed to BuildingActions as the player
        // data.
        GameHost g = game.getMainMenuScreen().getWorld();
        playerData = g;
        Building building = selectedBuilding;
        buildingState = building;
        // Despite the getter's name, this returns the BuildingType that every branch below
        // switches on.
        BuildingType type = buildingState.getBuildingStats();

        Label titleLabel = new Label(Localization.getGenericString("UPGRADE") + " " + Localization.getBuildingName(type), inSkin, "popup-title");
        content.add(titleLabel).padTop(0.0f);
        content.row();

        // Both labels fill the localized LEVEL_X pattern. For a level-3 building the left label
        // gets 3 and the right label gets 4.
        Label levelLabel = new Label(String.format(Localization.getGenericString("LEVEL_X"), buildingState.getLevel2()), inSkin, "popup-subtitle");
        Label nextLevelLabel = new Label(String.format(Localization.getGenericString("LEVEL_X"), buildingState.getLevel2() + 1), inSkin, "popup-subtitle");

        Table levelTable = new Table();
        levelTable.add(levelLabel).padRight(20.0f);
        levelTable.add(new Image(inSkin, "popup/arrow")).padTop(10.0f);
        levelTable.add(nextLevelLabel).padLeft(20.0f);

        content.add(levelTable).padBottom(0.0f);
        

        Table beforeTable = new Table();

        // The left column shows the sprite for the current level. The right column asks for level
        // + 1.
        Image buildingImageBefore = new Image(inSkin, AssetPaths.getBuildingSpritePath(buildingState.getBuildingStats(), buildingState.getLevel2()));
        beforeTable.add(buildingImageBefore).left().width(150.0f);

        Table beforeInfoTable = new Table();

        // The stat blocks are independent ifs, not else-ifs. A type that matches several
        // categories gets rows from each, in this order: storage, town centre, production, army,
        // defence, then hit points. A null resource type, or one without a case, adds nothing
        // here.
        if (BuildingStats.isResourceStorage(type)) {
            ResourceType resourceType = BuildingStats.getResourceType(type);
            if (resourceType != null) {
                switch (resourceType) {
                    case GOLD:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2())), "common/icon_coin_large")).left();
                        beforeInfoTable.row();
                        break;

                    case IRON:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2())), "common/icon_iron_large")).left();
                        beforeInfoTable.row();
                        break;
                }
            }
        }

        // The town centre shows a fixed 1000 for both gold and iron storage in both columns, so
        // these rows are the same before and after the upgrade.
        if (type == BuildingType.TOWN_CENTER) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(1000), "common/icon_coin_large")).left();
            beforeInfoTable.row();
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(1000), "common/icon_iron_large")).left();
            beforeInfoTable.row();
        }

        // Producers get two rows: how much they can hold, and the hourly production with the
        // localized PER_HOUR suffix appended.
        if (BuildingStats.isResourceProducer(type)) {
            ResourceType resourceType2 = BuildingStats.getResourceType(type);
            if (resourceType2 != null) {
                switch (resourceType2) {
                    case GOLD:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_CAPACITY"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2())), "common/icon_coin_large")).left();
                        beforeInfoTable.row();
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getProductionAmount(type, buildingState.getLevel2())) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_coin_large")).left();
                        beforeInfoTable.row();
                        break;

                    case IRON:
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_CAPACITY"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2())), "common/icon_iron_large")).left();
                        beforeInfoTable.row();
                        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getProductionAmount(type, buildingState.getLevel2())) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_iron_large")).left();
                        beforeInfoTable.row();
                        break;

                    default:
                        break;
                }
            }
        }

        // The army size row reuses getCapacity, in this case for the camp's capacity.
        if (BuildingStats.isArmyCamp(type)) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("ARMY_SIZE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2())), "popup/icon_armysize")).left();
            beforeInfoTable.row();
        }

        if (BuildingStats.isDefenseType(type)) {
            beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("DAMAGE_PER_SECOND"), formatter.format(BuildingStats.getDamagePerSecond(type, buildingState.getLevel2())), "popup/icon_damage")).left();
            beforeInfoTable.row();
        }

        // Hit points are added for every type and always form the last row, so no row() follows.
        beforeInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("HIT_POINTS"), formatter.format(BuildingStats.getHitPoints(type, buildingState.getLevel2())), "popup/icon_hp")).left();

        // The negative right pad tucks the before column closer to the after column.
        beforeTable.add(beforeInfoTable).left().padRight(-15.0f);


        Table afterTable = new Table();

        Image buildingImageAfter = new Image(inSkin, AssetPaths.getBuildingSpritePath(buildingState.getBuildingStats(), buildingState.getLevel2() + 1));
        afterTable.add(buildingImageAfter).left().width(150.0f);

        Table afterInfoTable = new Table();

        // The after column mirrors the before column but passes level + 1. When you add or change
        // a stat row, update both blocks so the columns stay lined up.
        if (BuildingStats.isResourceStorage(type)) {
            ResourceType resourceType = BuildingStats.getResourceType(type);
            if (resourceType != null) {
                switch (resourceType) {
                    case GOLD:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2() + 1)), "common/icon_coin_large")).left();
                        afterInfoTable.row();
                        break;

                    case IRON:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2() + 1)), "common/icon_iron_large")).left();
                        afterInfoTable.row();
                        break;
                }
            }
        }

        if (type == BuildingType.TOWN_CENTER) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_STORAGE"), formatter.format(1000), "common/icon_coin_large")).left();
            afterInfoTable.row();
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_STORAGE"), formatter.format(1000), "common/icon_iron_large")).left();
            afterInfoTable.row();
        }

        if (BuildingStats.isResourceProducer(type)) {
            ResourceType resourceType2 = BuildingStats.getResourceType(type);
            if (resourceType2 != null) {
                switch (resourceType2) {
                    case GOLD:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("GOLD_CAPACITY"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2() + 1)), "common/icon_coin_large")).left();
                        afterInfoTable.row();
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getProductionAmount(type, buildingState.getLevel2() + 1)) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_coin_large")).left();
                        afterInfoTable.row();
                        break;

                    case IRON:
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("IRON_CAPACITY"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2() + 1)), "common/icon_iron_large")).left();
                        afterInfoTable.row();
                        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("PRODUCTION_RATE"), formatter.format(BuildingStats.getProductionAmount(type, buildingState.getLevel2() + 1)) + " " + Localization.getGenericString("PER_HOUR"), "common/icon_iron_large")).left();
                        afterInfoTable.row();
                        break;

                    default:
                        break;
                }
            }
        }

        if (BuildingStats.isArmyCamp(type)) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("ARMY_SIZE"), formatter.format(BuildingStats.getCapacity(type, buildingState.getLevel2() + 1)), "popup/icon_armysize")).left();
            afterInfoTable.row();
        }

        if (BuildingStats.isDefenseType(type)) {
            afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("DAMAGE_PER_SECOND"), formatter.format(BuildingStats.getDamagePerSecond(type, buildingState.getLevel2() + 1)), "popup/icon_damage")).left();
            afterInfoTable.row();
        }

        afterInfoTable.add(new ResourceInfoTable(inSkin, Localization.getGenericString("HIT_POINTS"), formatter.format(BuildingStats.getHitPoints(type, buildingState.getLevel2() + 1)), "popup/icon_hp")).left();

        // Unlike the left column, the after info table expands horizontally and takes any spare
        // width.
        afterTable.add(afterInfoTable).expandX().left();

        Table bottomTable = new Table();
        Stack infoStack = new Stack();
        // The Stack draws the background image behind the table that holds both columns, so the
        // two columns share one panel.
        Image background = new Image(TextureRegionUtil.getPaddedDrawable(inSkin, "upgrade_bg"));
        infoStack.add(background);
        bottomTable.add(beforeTable).expand().padBottom(10.0f);
        bottomTable.add(afterTable).expand().padBottom(10.0f);
        infoStack.add(bottomTable);

        // The stat panel sits at the top of the body and fills the width, with 20 pixels of margin
        // on each side.
        body.add(infoStack).top().expandY().fillX().padLeft(20.0f).padRight(20.0f);
        body.row();

        // Only TOWN_CENTER and BARRACKS build content inside this block. Any other type that
        // passes this check adds an empty unlock table and no heading.
        if (BuildingStats.isKeepOrBarracks(type)) {
            Label label = new Label(Localization.getGenericString("UPGRADE_UNLOCK"), inSkin, "generic-subtitle-large");

            Table unlockTable = new Table();

            if (type == BuildingType.TOWN_CENTER) {
                // The parent check runs before any limit is compared. On the first pass it adds
                // the heading once, so the heading appears even when no building limit rises.
                for (BuildingType buildingType : BuildingType.values()) {
                    if (label.getParent() == null) {
                        body.add(label);
                        body.row();
                    }
                    // This compares how many of each building type are allowed at the current town
                    // centre level and at the next. If the limit goes from 2 to 3, a tile labelled
                    // "x1" appears. If it goes from 0 to 1, the tile says UPGRADE_NEW.
                    int numBuildingsBefore = BuildingStats.getBuildingLimit(buildingType, buildingState.getLevel2());
                    int numBuildingsAfter = BuildingStats.getBuildingLimit(buildingType, buildingState.getLevel2() + 1);
                    if (numBuildingsAfter > numBuildingsBefore) {
                        Stack unlockStack = new Stack();
                        Drawable bg = inSkin.getDrawable("popup/unlock_bg");
                        Image bgImage = new Image(bg);
                        unlockStack.add(bgImage);

                        Table tempTable = new Table();
                        // Unlocked buildings are always shown with their level-1 sprite.
                        Image unlockBuilding = new Image(inSkin.getDrawable(AssetPaths.getBuildingSpritePath(buildingType, 1)));
                        // Capping the sprite at 95% of the background's minimum size keeps it
                        // inside the tile frame.
                        tempTable.add(unlockBuilding).maxHeight(bg.getMinHeight() * 0.95f).maxWidth(bg.getMinWidth() * 0.95f);
                        unlockStack.add(tempTable);

                        tempTable = new Table();
                        Label temp = new Label("", inSkin, "upgrade-unlock");
                        // The negative top pad, 20% of the label's height, lifts the badge text
                        // above the tile's top-left corner.
                        tempTable.add(temp).expand().top().left().padTop(-temp.getPrefHeight() * 0.2f).padLeft(10.0f);
                        if (numBuildingsBefore == 0) {
                            temp.setText(Localization.getGenericString("UPGRADE_NEW"));
                        } else {
                            temp.setText("x" + (numBuildingsAfter - numBuildingsBefore));
                        }
                        unlockStack.add(tempTable);
                        unlockTable.add(unlockStack).padRight(20.0f);
                    }
                }
            } else if (type == BuildingType.BARRACKS) {
                // The barracks always shows the heading and one tile, for the unit that
                // BuildingStats reports as unlocked at level + 1.
                body.add(label);
                body.row();

                Stack unlockStack = new Stack();
                Drawable bg = inSkin.getDrawable("popup/unlock_bg");
                Image bgImage = new Image(bg);
                unlockStack.add(bgImage);

                UnitType unitType = BuildingStats.getUnlockedUnit(type, buildingState.getLevel2() + 1);

                Table tempTable = new Table();
                unlockStack.add(tempTable);
                Image unitIcon = new Image(inSkin.getDrawable(AssetPaths.getAttackIconPath(unitType)));
                tempTable.add(unitIcon);
                unlockTable.add(unlockStack);
            }

            // The unlock row takes the spare vertical space and stays at the top, which pushes the
            // time row and buy button down.
            body.add(unlockTable).expandY().top();
            body.row();
        }

        // The tower stats table is built here but never added to the layout.
        if (BuildingStats.isDefenseType(type)) {
            Table table = new Table();
            Drawable statsBar = inSkin.getDrawable("popup/stats_bar");

            Label rangeSubtitle = new Label(Localization.getGenericString("INFO_RANGE"), inSkin, "info-stats-subtitle");
            table.add(rangeSubtitle);
            Label rangeSubheader = new Label(BuildingStats.getRange(type) + " Tiles", inSkin, "info-stats-subheader");
            table.add(rangeSubheader);
            table.row();

            Image statsBarImage = new Image(statsBar);
            table.add(statsBarImage).colspan(Integer.valueOf(2));
            table.row();

            Label damageTypeSubtitle = new Label(Localization.getGenericString("INFO_DAMAGE_TYPE"), inSkin, "info-stats-subtitle");
            table.add(damageTypeSubtitle);
            Label damageTypeSubheader = new Label(BuildingStats.getDamageType(type).name(), inSkin, "info-stats-subheader");
            table.add(damageTypeSubheader);
            table.row();

            statsBarImage = new Image(statsBar);
            table.add(statsBarImage).colspan(Integer.valueOf(2));
            table.row();

            Label targetTypeSubtitle = new Label(Localization.getGenericString("INFO_TARGETS"), inSkin, "info-stats-subtitle");
            table.add(targetTypeSubtitle);
            String targets = BuildingStats.getAttackTarget(type).name();
            Label targetTypeSubheader = new Label(targets, inSkin, "info-stats-subheader");
            table.add(targetTypeSubheader);
            table.row();

            statsBarImage = new Image(statsBar);
            table.add(statsBarImage).colspan(Integer.valueOf(2));
            table.row();

            Label favoriteTypeSubtitle = new Label(Localization.getGenericString("INFO_FAVORITE_TARGET"), inSkin, "info-stats-subtitle");
            table.add(favoriteTypeSubtitle);
            String favoriteTarget = Localization.getGenericString("ANY");
            Label favoriteTypeSubheader = new Label(favoriteTarget, inSkin, "info-stats-subheader");
            table.add(favoriteTypeSubheader);
        }

        Table timeTable = new Table();
        timeTable.add(new Label(Localization.getGenericString("UPGRADE_TIME"), inSkin, "upgrade-building-subheader"));
        // The duration shown is the build time of the next level, formatted by Localization.
        timeTable.add(new Label(Localization.formatDuration(BuildingStats.getBuildTime(type, buildingState.getLevel2() + 1)), inSkin, "upgrade-building-time")).padLeft(10.0f);
        // The time row expands to fill the remaining space and sits at the bottom, just above the
        // buy button.
        body.add(timeTable).bottom().expand();

        // The price is the cost of reaching level + 1, and it is also the button text, for example
        // "2,500".
        int buildCost = BuildingStats.getCost(type, buildingState.getLevel2() + 1);
        String buttonStyle = "gold_buy_button";
        boolean enableBuy = true;
        // The cost resource picks the button style and the city state value that is compared with
        // the price. GOLD is compared against getLevel(), IRON against getXp() and DIAMONDS
        // against getCoins(). A cost type without a case keeps the defaults: affordable and the
        // gold style.
        switch (cost) {
            case GOLD:
                enableBuy = buildCost <= game.getCityState().getLevel();
                buttonStyle = "gold_buy_button";
                break;

            case IRON:
                enableBuy = buildCost <= game.getCityState().getXp();
                buttonStyle = "iron_buy_button";
                break;

            case DIAMONDS:
                enableBuy = buildCost <= game.getCityState().getCoins();
                buttonStyle = "diamond_buy_button";
                break;
        }

        TextButton buyButton = new TextButton(formatter.format(buildCost), inSkin, buttonStyle);
        // Affordability only sets the label colour, white or cost-red. The buy listener is
        // attached either way.
        if (enableBuy) {
            buyButton.getLabel().setColor(inSkin.getColor("white"));
        } else {
            buyButton.getLabel().setColor(inSkin.getColor("cost-red"));
        }
        // The price text is shifted right and up inside the button. invalidate makes the button
        // lay out again with the new cell padding.
        buyButton.getLabelCell().padLeft(30.0f).padBottom(5.0f);
        buyButton.invalidate();

        buyButton.addListener(buyListener);

        // The new row puts the buy button on its own line under the time row.
        body.row();
        body.add(buyButton);
    }
}
