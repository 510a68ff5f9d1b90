/*
 * Builds a popup describing one building. The header shows its localized name and level, and the
 * body puts its level sprite beside a column of icon-plus-StatBar rows, with an information panel
 * underneath. Rows come from separate category checks in a fixed order: storage, town center,
 * producer, army camp, defense. A type in several categories therefore gets each set of rows, and
 * every building ends with a hit-point row. The lower panel holds the element text, plus a table
 * of range, damage type, targets and favorite target for defense types. All values are read while
 * the window is built.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

public class BuildingInfoWindow extends PopupWindow
{
    public BuildingInfoWindow(final MainGame main_game, final Building building, final String innerImage, final Skin skin, final String windowName, final float windowHeight, final float windowWidth) {
        // Width and height are passed to PopupWindow in width-then-height order.
        super(skin, windowWidth, windowHeight, "buildingInfoWindow");
        final Label windowTitle = new Label(Localization.getBuildingName(building.getBuildingStats()), skin, "popup-title");
        this.content.add(windowTitle);
        this.content.row();
        final BuildingType type = building.getBuildingStats();
        final int level = building.getLevel2();
        final Label windowSubTitle = new Label(String.format(Localization.getGenericString("LEVEL_X"), building.getLevel2()), skin, "popup-subtitle");
        this.content.add(windowSubTitle);
        // The sprite matches the building's type and current level. It is top-aligned in the
        // body's left column, and the bar table takes the right column.
        this.body.add(new Image(skin, AssetPaths.getBuildingSpritePath(type, level))).top().expandX();
        final Table barTable = new Table();
        if (BuildingStats.isResourceStorage(type)) {
            final ResourceType resourceType = BuildingStats.getResourceType(type);
            if (resourceType != null) {
                // Storage rows compare the building's share of the city's hoard from getHoardShare
                // with the capacity for its level. A resource type other than GOLD or IRON adds no
                // row.
                final int stored = BuildingProduction.getHoardShare(building, main_game.getCityState());
                switch (resourceType) {
                    case GOLD: {
                        barTable.add(new Image(skin.getDrawable("common/icon_coin_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, stored, BuildingStats.getCapacity(type, level), Localization.getGenericString("GOLD_STORAGE")));
                        barTable.row();
                        break;
                    }
                    case IRON: {
                        barTable.add(new Image(skin.getDrawable("common/icon_iron_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, stored, BuildingStats.getCapacity(type, level), Localization.getGenericString("IRON_STORAGE")));
                        barTable.row();
                        break;
                    }
                }
            }
        }
        // Town center bars clamp the city's getLevel and getXp values at 1000 against a maximum of
        // 1000. A value of 1500 shows as 1000/1000, and 400 shows as 400/1000.
        if (type == BuildingType.TOWN_CENTER) {
            barTable.add(new Image(skin.getDrawable("common/icon_coin_large"))).padTop(30.0f).padRight(7.0f);
            barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, (main_game.getCityState().getLevel() < 1000) ? main_game.getCityState().getLevel() : 1000, 1000, Localization.getGenericString("GOLD_STORAGE")));
            barTable.row();
            barTable.add(new Image(skin.getDrawable("common/icon_iron_large"))).padTop(30.0f).padRight(7.0f);
            barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, (main_game.getCityState().getXp() < 1000) ? main_game.getCityState().getXp() : 1000, 1000, Localization.getGenericString("IRON_STORAGE")));
            barTable.row();
        }
        if (BuildingStats.isResourceProducer(type)) {
            final ResourceType resourceType = BuildingStats.getResourceType(type);
            if (resourceType != null) {
                // The first producer row compares the amount ready at the current ClockOffset time
                // with capacity. The second compares production at this level with production at
                // the max level, with a per-hour suffix.
                final int stored = BuildingProduction.getReadyCount(building, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                switch (resourceType) {
                    case GOLD: {
                        barTable.add(new Image(skin.getDrawable("common/icon_coin_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, stored, BuildingStats.getCapacity(type, level), Localization.getGenericString("GOLD_CAPACITY")));
                        barTable.row();
                        barTable.add(new Image(skin.getDrawable("common/icon_coin_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, BuildingStats.getProductionAmount(type, level), BuildingStats.getProductionAmount(type, BuildingStats.getMaxLevel(type)), Localization.getGenericString("GOLD_PRODUCTION"), false).setSuffix(Localization.getGenericString("PER_HOUR")));
                        barTable.row();
                        break;
                    }
                    case IRON: {
                        barTable.add(new Image(skin.getDrawable("common/icon_iron_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, stored, BuildingStats.getCapacity(type, level), Localization.getGenericString("IRON_CAPACITY")));
                        barTable.row();
                        barTable.add(new Image(skin.getDrawable("common/icon_iron_large"))).padTop(30.0f).padRight(7.0f);
                        barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, BuildingStats.getProductionAmount(type, level), BuildingStats.getProductionAmount(type, BuildingStats.getMaxLevel(type)), Localization.getGenericString("IRON_PRODUCTION"), false).setSuffix(Localization.getGenericString("PER_HOUR")));
                        barTable.row();
                        break;
                    }
                }
            }
        }
        if (BuildingStats.isArmyCamp(type)) {
            // Army size compares the total housing from UnitTraining with the population of the
            // world from the main menu screen.
            final GameHost host = main_game.getMainMenuScreen().getWorld();
            barTable.add(new Image(skin.getDrawable("popup/icon_armysize"))).padTop(30.0f).padRight(7.0f);
            barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, UnitTraining.getTotalHousing(host), host.getPopulation(), Localization.getGenericString("ARMY_SIZE")));
            barTable.row();
        }
        if (BuildingStats.isDefenseType(type)) {
            barTable.add(new Image(skin.getDrawable("popup/icon_damage"))).padTop(30.0f).padRight(7.0f);
            // Damage per second at this level is measured against damage per second at the type's
            // max level.
            barTable.add(new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, BuildingStats.getDamagePerSecond(type, level), BuildingStats.getDamagePerSecond(type, BuildingStats.getMaxLevel(type)), Localization.getGenericString("DAMAGE_PER_SECOND"), false));
            barTable.row();
        }
        // The current level's hit points serve as both value and maximum, so this bar always shows
        // at its maximum.
        final StatBar hpBar = new StatBar(skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, BuildingStats.getHitPoints(building.getBuildingStats(), building.getLevel2()), BuildingStats.getHitPoints(building.getBuildingStats(), building.getLevel2()), "HIT POINTS");
        barTable.add(new Image(skin.getDrawable("popup/icon_hp"))).padTop(30.0f).padRight(7.0f);
        barTable.add(hpBar);
        // Ends the sprite-and-bars row so that the info panel starts on a new row.
        this.body.add(barTable).top().expandX();
        this.body.row();
        final Table elementTable = new Table();
        final Stack elementTableStack = new Stack();
        final Drawable innerBackground = TextureRegionUtil.getPaddedDrawable(skin, "stats_bg");
        // The padded background is stretched under elementTable, so the panel's size comes from
        // the cell it is placed in.
        elementTableStack.add(new Image(innerBackground, Scaling.stretch));
        elementTableStack.add(elementTable);
        final Label elementLabel = new Label(Localization.getElementInfo(type), skin, "info-stats-subheader");
        // Alignment 1 is Align.center for both the label and its lines. Wrapping makes the cell
        // width set the label's line breaks.
        elementLabel.setAlignment(1, 1);
        elementLabel.setWrap(true);
        if (BuildingStats.isDefenseType(type)) {
            // The label width is 65% of the body's preferred width at this point, which is set by
            // the sprite and bar table added above.
            elementTable.add(elementLabel).expandY().width(this.body.getPrefWidth() * 0.65f).padLeft(45.0f).top().padTop(20.0f).padBottom(20.0f);
            final Table statsTable = new Table();
            final Drawable dRegion = skin.getDrawable("popup/stats_bar");
            statsTable.add(new Label(Localization.getGenericString("INFO_RANGE"), skin, "info-stats-subtitle"));
            // The range value is followed by the literal text " Tiles".
            statsTable.add(new Label(BuildingStats.getRange(type) + " Tiles", skin, "info-stats-subheader"));
            statsTable.row();
            // A separator image spans both columns between stat rows.
            statsTable.add(new Image(dRegion)).colspan(Integer.valueOf(2));
            statsTable.row();
            statsTable.add(new Label(Localization.getGenericString("INFO_DAMAGE_TYPE"), skin, "info-stats-subtitle"));
            statsTable.add(new Label(Localization.getBuildingTargetModeName(BuildingStats.getDamageType(type)), skin, "info-stats-subheader"));
            statsTable.row();
            statsTable.add(new Image(dRegion)).colspan(Integer.valueOf(2));
            statsTable.row();
            statsTable.add(new Label(Localization.getGenericString("INFO_TARGETS"), skin, "info-stats-subtitle"));
            statsTable.add(new Label(Localization.getUnitDomainName(BuildingStats.getAttackTarget(type)), skin, "info-stats-subheader"));
            statsTable.row();
            statsTable.add(new Image(dRegion)).colspan(Integer.valueOf(2));
            statsTable.row();
            statsTable.add(new Label(Localization.getGenericString("INFO_FAVORITE_TARGET"), skin, "info-stats-subtitle"));
            // Favorite target is always the localized "ANY" text.
            statsTable.add(new Label(Localization.getGenericString("ANY"), skin, "info-stats-subheader"));
            elementTable.add(statsTable).expandX().top().padRight(45.0f).padTop(20.0f).padBottom(20.0f);
        }
        else {
            // Non-defense types use 75% of the stack's current preferred width for the label, with
            // equal padding on both sides.
            elementTable.add(elementLabel).expandY().width(elementTableStack.getPrefWidth() * 0.75f).top().padLeft(45.0f).padRight(45.0f).padTop(20.0f).padBottom(20.0f);
        }
        // The panel spans both body columns and fills the space left below the sprite and bars.
        this.body.add(elementTableStack).colspan(Integer.valueOf(2)).expand().fill().padBottom(10.0f).padLeft(15.0f).padRight(15.0f);
    }
}
