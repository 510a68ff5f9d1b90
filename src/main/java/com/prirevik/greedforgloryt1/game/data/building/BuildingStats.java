/*
 * Loads and serves fixed stats for each building type, keyed by BuildingType and often by a level.
 * The static initializer runs once, on first use of the class. It reads buildinglimits.tab,
 * buildingstats.tab and defensebuildingstats.tab into EnumMaps, logging and skipping bad rows
 * instead of failing, then fills the hard-coded group lists and tower offsets. Per-level values
 * such as hit points, cost and build time are not stored here: the getters switch on the type and
 * index the matching per-building stats class by level. Most getters return -1, null or 0 where a
 * stat does not apply, but those that unbox a map value need the type to have a parsed entry.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.greedforgloryt1.game.data.unit.AttackLocation;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.logging.Log;

public class BuildingStats {
    /**
     * Obtained during static initialization and used only to report table problems there.
     */
    private static final Log log;
    /**
     * Indexed directly by level number; the initializer fills slots 1 through sixLevel, each with
     * one EnumMap from type to allowed count.
     */
    private static final Map[] limitsByLevel;
    /**
     * Filled from the CATEGORY column of buildingstats.tab.
     */
    private static final Map categories;
    private static final Map costTypes;
    private static final Map sizes;
    private static final Map ranges;
    private static final Map minRanges;
    private static final Map attackSpeeds;
    private static final Map damageTypes;
    private static final Map attackTargets;
    private static final Map splashRadii;
    private static final Map projectiles;
    /**
     * Maps each BuildingGroup to a libGDX Array of types, filled from fixed lists at the end of
     * the static block rather than from the tables.
     */
    private static final Map buildingsByCategory;
    private static final EnumSet defenseTypes;
    private static final EnumSet mineAndQuarryTypes;
    private static final EnumSet hoardAndPitTypes;
    private static final EnumSet warCampTypes;
    private static final EnumSet keepAndBarracksTypes;
    /**
     * Assigned last in the static block; types with no entry fall back to Vector3.Zero in
     * getTowerOffset.
     */
    private static final Map towerOffsets;

    /**
     * Reads limitsByLevel[level] and unboxes the value. Level must therefore be between 1 and
     * sixLevel, and the type must have had a value in that level's column, or the lookup throws
     * instead of returning a default.
     */
    public static int getBuildingLimit(BuildingType type, int level) {
        return (Integer)limitsByLevel[level].get(type);
    }

    /**
     * Returns the stored Array itself. Groups other than RESOURCES, ARMY and DEFENSES have no list
     * and return null.
     */
    public static Iterable getBuildingsInGroup(BuildingGroup group) {
        return (Iterable)buildingsByCategory.get(group);
    }

    /**
     * Null when the type's buildingstats row was missing or failed before the COST_TYPE value was
     * stored, which includes a bad CATEGORY value because that column is stored first.
     */
    public static ResourceType getCostType(BuildingType type) {
        return (ResourceType)costTypes.get(type);
    }

    /**
     * Returns the pair StatParsers.parseGridSize built from the SIZE column, or null if the row
     * was missing or failed before this third column was stored.
     */
    public static AssetEntry<Integer, Integer> getSize(BuildingType type) {
        return (AssetEntry<Integer, Integer>)sizes.get(type);
    }

    /**
     * PROJECTILE is the last of the four columns stored, so this is null whenever any column of
     * the type's row failed.
     */
    public static ProjectileType getProjectileType(BuildingType type) {
        return (ProjectileType)projectiles.get(type);
    }

    /**
     * Uses only a switch and no static fields, so it works while the static initializer is still
     * running, where the defense-table loop calls it. Accepts the same four types as defenseTypes.
     */
    public static boolean isDefenseBuilding(BuildingType type) {
        switch(type) {
            case BALLISTA:
            case ARCHER_TOWER:
            case TREBUCHET:
            case WIZARD_SPIRE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Null for types without a parsed defense row, such as every non-defense building.
     */
    public static AttackMode getDamageType(BuildingType type) {
        return (AttackMode)damageTypes.get(type);
    }

    public static AttackLocation getAttackTarget(BuildingType type) {
        return (AttackLocation)attackTargets.get(type);
    }

    /**
     * Types without a defense row get 0 instead of null, so callers can compare ranges without a
     * null check; getMinRange below follows the same rule.
     */
    public static float getRange(BuildingType type) {
        Float range = (Float)ranges.get(type);
        return range == null ? 0.0F : range;
    }

    public static float getMinRange(BuildingType type) {
        Float minRange = (Float)minRanges.get(type);
        return minRange == null ? 0.0F : minRange;
    }

    /** Time between attacks in milliseconds. */
    public static long getAttackSpeed(BuildingType type) {
        // Unboxes the stored Long directly, so the type must have a parsed defense row; with no
        // entry this throws NullPointerException rather than returning a default.
        return (Long)attackSpeeds.get(type);
    }

    public static float getSplashRadius(BuildingType type) {
        // Same precondition as getAttackSpeed: the stored Float is unboxed without a null check.
        return (Float)splashRadii.get(type);
    }

    /**
     * Level is a direct index into the per-building hit point array and must lie within that
     * array's bounds. Types without a case return -1.
     */
    public static int getHitPoints(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.hp[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.hp[level];
            case TREBUCHET:
                return TrebuchetStats.hitPoints[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.hp[level];
            case TOWN_CENTER:
                return KeepStats.hitPoints[level];
            case BUILDER_SHOP:
                return BuildersHutStats.hp[level];
            case GOLD_MINE:
                return GoldMineStats.hp[level];
            case IRON_QUARRY:
                return IronQuarryStats.hitPoints[level];
            case GOLD_HOARD:
                return GoldHoardStats.hp[level];
            case IRON_PIT:
                return IronStockpileStats.hitPoints[level];
            case ORC_STRONGHOLD:
                return OrcStrongholdStats.hitPoints[level];
            case BARRACKS:
                return BarracksStats.hp[level];
            case WAR_CAMP:
                return WarCampStats.hp[level];
            case TRAINING_GROUNDS:
                return LibraryStats.hitPoints[level];
            case WALL:
                return WallStats.hitPoints[level];
            default:
                return -1;
        }
    }

    /**
     * Same lookup pattern as getHitPoints, with the currency coming from getCostType.
     * ORC_STRONGHOLD has no case here and returns -1.
     */
    public static int getCost(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.cost[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.cost[level];
            case TREBUCHET:
                return TrebuchetStats.buildCost[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.cost[level];
            case TOWN_CENTER:
                return KeepStats.buildCost[level];
            case BUILDER_SHOP:
                return BuildersHutStats.cost[level];
            case GOLD_MINE:
                return GoldMineStats.cost[level];
            case IRON_QUARRY:
                return IronQuarryStats.buildCost[level];
            case GOLD_HOARD:
                return GoldHoardStats.cost[level];
            case IRON_PIT:
                return IronStockpileStats.buildCost[level];
            case BARRACKS:
                return BarracksStats.cost[level];
            case WAR_CAMP:
                return WarCampStats.cost[level];
            case TRAINING_GROUNDS:
                return LibraryStats.buildCost[level];
            case WALL:
                return WallStats.buildCost[level];
            default:
                return -1;
        }
    }

    /**
     * Returns -1L for types without a case, which here include BUILDER_SHOP, ORC_STRONGHOLD and
     * WALL.
     */
    public static long getBuildTime(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.buildTime[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.buildTime[level];
            case TREBUCHET:
                return TrebuchetStats.buildTime[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.time[level];
            case TOWN_CENTER:
                return KeepStats.buildTime[level];
            case GOLD_MINE:
                return GoldMineStats.buildTime[level];
            case IRON_QUARRY:
                return IronQuarryStats.buildTime[level];
            case GOLD_HOARD:
                return GoldHoardStats.buildTime[level];
            case IRON_PIT:
                return IronStockpileStats.buildTime[level];
            case BARRACKS:
                return BarracksStats.buildTime[level];
            case WAR_CAMP:
                return WarCampStats.time[level];
            case TRAINING_GROUNDS:
                return LibraryStats.buildTime[level];
            default:
                return -1L;
        }
    }

    /**
     * Covers the same types as getBuildTime; all others return -1.
     */
    public static int getExperience(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.exp[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.exp[level];
            case TREBUCHET:
                return TrebuchetStats.experience[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.exp[level];
            case TOWN_CENTER:
                return KeepStats.experience[level];
            case GOLD_MINE:
                return GoldMineStats.exp[level];
            case IRON_QUARRY:
                return IronQuarryStats.experience[level];
            case GOLD_HOARD:
                return GoldHoardStats.exp[level];
            case IRON_PIT:
                return IronStockpileStats.experience[level];
            case BARRACKS:
                return BarracksStats.exp[level];
            case WAR_CAMP:
                return WarCampStats.exp[level];
            case TRAINING_GROUNDS:
                return LibraryStats.experience[level];
            default:
                return -1;
        }
    }

    /**
     * WALL reads connectorTexture instead of a plain texture array; types without a case return
     * null.
     */
    public static String getTexture(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.texture[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.texture[level];
            case TREBUCHET:
                return TrebuchetStats.texture[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.texture[level];
            case TOWN_CENTER:
                return KeepStats.texture[level];
            case BUILDER_SHOP:
                return BuildersHutStats.texture[level];
            case GOLD_MINE:
                return GoldMineStats.texture[level];
            case IRON_QUARRY:
                return IronQuarryStats.texture[level];
            case GOLD_HOARD:
                return GoldHoardStats.texture[level];
            case IRON_PIT:
                return IronStockpileStats.texture[level];
            case ORC_STRONGHOLD:
                return OrcStrongholdStats.texture[level];
            case BARRACKS:
                return BarracksStats.texture[level];
            case WAR_CAMP:
                return WarCampStats.texture[level];
            case TRAINING_GROUNDS:
                return LibraryStats.texture[level];
            case WALL:
                return WallStats.connectorTexture[level];
            default:
                return null;
        }
    }

    /**
     * Same cases as getTexture, reading each type's model array by level; others return null.
     */
    public static String getModel(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.model[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.model[level];
            case TREBUCHET:
                return TrebuchetStats.model[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.model[level];
            case TOWN_CENTER:
                return KeepStats.model[level];
            case BUILDER_SHOP:
                return BuildersHutStats.model[level];
            case GOLD_MINE:
                return GoldMineStats.model[level];
            case IRON_QUARRY:
                return IronQuarryStats.model[level];
            case GOLD_HOARD:
                return GoldHoardStats.model[level];
            case IRON_PIT:
                return IronStockpileStats.model[level];
            case ORC_STRONGHOLD:
                return OrcStrongholdStats.model[level];
            case BARRACKS:
                return BarracksStats.model[level];
            case WAR_CAMP:
                return WarCampStats.model[level];
            case TRAINING_GROUNDS:
                return LibraryStats.model[level];
            case WALL:
                return WallStats.model[level];
            default:
                return null;
        }
    }

    /**
     * Same cases again, reading the ground texture arrays; others return null.
     */
    public static String getGroundTexture(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.groundTexture[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.groundTexture[level];
            case TREBUCHET:
                return TrebuchetStats.groundTexture[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.groundTexture[level];
            case TOWN_CENTER:
                return KeepStats.groundTexture[level];
            case BUILDER_SHOP:
                return BuildersHutStats.groundTexture[level];
            case GOLD_MINE:
                return GoldMineStats.groundTexture[level];
            case IRON_QUARRY:
                return IronQuarryStats.groundTexture[level];
            case GOLD_HOARD:
                return GoldHoardStats.groundTexture[level];
            case IRON_PIT:
                return IronStockpileStats.groundTexture[level];
            case ORC_STRONGHOLD:
                return OrcStrongholdStats.groundTexture[level];
            case BARRACKS:
                return BarracksStats.groundTexture[level];
            case WAR_CAMP:
                return WarCampStats.groundTexture[level];
            case TRAINING_GROUNDS:
                return LibraryStats.groundTexture[level];
            case WALL:
                return WallStats.groundTexture[level];
            default:
                return null;
        }
    }

    /**
     * TOWN_CENTER, BUILDER_SHOP and ORC_STRONGHOLD have no case and return -1.
     */
    public static int getRequiredKeepLevel(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.keepLevel[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.keepLevel[level];
            case TREBUCHET:
                return TrebuchetStats.keepLevel[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.keepLevel[level];
            case GOLD_MINE:
                return GoldMineStats.keepLevel[level];
            case IRON_QUARRY:
                return IronQuarryStats.keepLevel[level];
            case GOLD_HOARD:
                return GoldHoardStats.keepLevel[level];
            case IRON_PIT:
                return IronStockpileStats.keepLevel[level];
            case BARRACKS:
                return BarracksStats.keepLevel[level];
            case WAR_CAMP:
                return WarCampStats.keepLevel[level];
            case TRAINING_GROUNDS:
                return LibraryStats.keepLevel[level];
            case WALL:
                return WallStats.keepLevel[level];
            default:
                return -1;
        }
    }

    /**
     * Only the two producers, the two storages and WAR_CAMP have a capacity; -1 marks every other
     * type.
     */
    public static int getCapacity(BuildingType type, int level) {
        switch(type) {
            case GOLD_MINE:
                return GoldMineStats.capacity[level];
            case IRON_QUARRY:
                return IronQuarryStats.capacity[level];
            case GOLD_HOARD:
                return GoldHoardStats.capacity[level];
            case IRON_PIT:
                return IronStockpileStats.capacity[level];
            case WAR_CAMP:
                return WarCampStats.capacity[level];
            default:
                return -1;
        }
    }

    /**
     * Pairs with getProductionAmount. Both are defined only for GOLD_MINE and IRON_QUARRY, the
     * same two types isResourceProducer accepts.
     */
    public static long getProductionTime(BuildingType type, int level) {
        switch(type) {
            case GOLD_MINE:
                return GoldMineStats.production[level];
            case IRON_QUARRY:
                return IronQuarryStats.productionTime[level];
            default:
                return -1L;
        }
    }

    public static int getProductionAmount(BuildingType type, int level) {
        switch(type) {
            case GOLD_MINE:
                return GoldMineStats.productionRate[level];
            case IRON_QUARRY:
                return IronQuarryStats.productionAmount[level];
            default:
                return -1;
        }
    }

    /**
     * Only BARRACKS has a unit queue size.
     */
    public static int getUnitQueueSize(BuildingType type, int level) {
        switch(type) {
            case BARRACKS:
                return BarracksStats.unitQueue[level];
            default:
                return -1;
        }
    }

    /**
     * Returns the barracks' unlockedUnit entry for the level, and null for every other type.
     */
    public static UnitType getUnlockedUnit(BuildingType type, int level) {
        switch(type) {
            case BARRACKS:
                return BarracksStats.unlockedUnit[level];
            default:
                return null;
        }
    }

    /**
     * Damage per attack for the four defense types; -1 otherwise.
     */
    public static int getDamage(BuildingType type, int level) {
        switch(type) {
            case BALLISTA:
                return BallistaStats.damages[level];
            case ARCHER_TOWER:
                return ArcherTowerStats.damages[level];
            case TREBUCHET:
                return TrebuchetStats.damage[level];
            case WIZARD_SPIRE:
                return WizardTowerStats.damage[level];
            default:
                return -1;
        }
    }

    /**
     * Converts the millisecond interval to seconds, divides and rounds to the nearest integer. For
     * example, damage 40 with an attack speed of 1500 ms gives 40 / 1.5 = 26.67, which rounds to
     * 27. Both getters' preconditions apply.
     */
    public static int getDamagePerSecond(BuildingType type, int level) {
        return Math.round(getDamage(type, level) / (getAttackSpeed(type) / 1000.0F));
    }

    /**
     * Unlike the other per-type getters, unlisted types default to 1 rather than -1, so
     * BUILDER_SHOP reports 1. Listed types take getLevel of a BuildingLevel constant.
     */
    public static int getMaxLevel(BuildingType type) {
        switch(type) {
            case BALLISTA:
                return BuildingLevel.ballistaMaxLevel.getLevel();
            case ARCHER_TOWER:
                return BuildingLevel.archerTowerMaxLevel.getLevel();
            case TREBUCHET:
                return BuildingLevel.fourLevel.getLevel();
            case WIZARD_SPIRE:
                return BuildingLevel.threeLevel.getLevel();
            case TOWN_CENTER:
                return BuildingLevel.sixLevel.getLevel();
            case GOLD_MINE:
                return BuildingLevel.nineLevel.getLevel();
            case IRON_QUARRY:
                return BuildingLevel.nineLevelTwo.getLevel();
            case GOLD_HOARD:
                return BuildingLevel.goldHoardMaxLevel.getLevel();
            case IRON_PIT:
                return BuildingLevel.nineLevelThree.getLevel();
            case ORC_STRONGHOLD:
                return BuildingLevel.startLevel.getLevel();
            case BARRACKS:
                return BuildingLevel.barracksMaxLevel.getLevel();
            case WAR_CAMP:
                return BuildingLevel.sixLevelTwo.getLevel();
            case TRAINING_GROUNDS:
                return BuildingLevel.fiveLevelTwo.getLevel();
            case WALL:
                return BuildingLevel.sixLevelThree.getLevel();
            default:
                return 1;
        }
    }

    /**
     * BARRACKS returns a flat 25 at every level without reading a table; the two producers read
     * their boostCost arrays by level.
     */
    public static int getBoostCost(BuildingType type, int level) {
        switch(type) {
            case GOLD_MINE:
                return GoldMineStats.boostCost[level];
            case IRON_QUARRY:
                return IronQuarryStats.boostCost[level];
            case BARRACKS:
                return 25;
            default:
                return -1;
        }
    }

    /**
     * Set-based counterpart of isDefenseBuilding, backed by defenseTypes; both accept the same
     * four types.
     */
    public static boolean isDefenseType(BuildingType type) {
        return defenseTypes.contains(type);
    }

    /**
     * True only for GOLD_MINE and IRON_QUARRY.
     */
    public static boolean isResourceProducer(BuildingType type) {
        return mineAndQuarryTypes.contains(type);
    }

    /**
     * True only for GOLD_HOARD and IRON_PIT.
     */
    public static boolean isResourceStorage(BuildingType type) {
        return hoardAndPitTypes.contains(type);
    }

    public static boolean isArmyCamp(BuildingType type) {
        return warCampTypes.contains(type);
    }

    /**
     * True only for TOWN_CENTER and BARRACKS.
     */
    public static boolean isKeepOrBarracks(BuildingType type) {
        return keepAndBarracksTypes.contains(type);
    }

    /**
     * Only the two producers map to a resource; storage buildings return null here but not in
     * getResourceType.
     */
    public static ResourceType getProducedResource(BuildingType type) {
        switch(type) {
            case GOLD_MINE:
                return ResourceType.GOLD;
            case IRON_QUARRY:
                return ResourceType.IRON;
            default:
                return null;
        }
    }

    /**
     * Covers both producing and storing buildings, so GOLD_HOARD maps to GOLD here while
     * getProducedResource returns null for it.
     */
    public static ResourceType getResourceType(BuildingType type) {
        switch(type) {
            case GOLD_MINE:
            case GOLD_HOARD:
                return ResourceType.GOLD;
            case IRON_QUARRY:
            case IRON_PIT:
                return ResourceType.IRON;
            default:
                return null;
        }
    }

    /**
     * True only for BALLISTA and TREBUCHET.
     */
    public static boolean isBallistaOrTrebuchet(BuildingType type) {
        switch(type) {
            case BALLISTA:
            case TREBUCHET:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the stored Vector3 itself or libGDX's shared Vector3.Zero, not a copy, so a caller
     * that modifies the result changes what every later call returns.
     */
    public static Vector3 getTowerOffset(BuildingType type) {
        Vector3 offset = (Vector3)towerOffsets.get(type);
        return offset == null?Vector3.Zero:offset;
    }

    /**
     * Ignores the type and returns 90 for every building.
     */
    public static float getFacingAngle(BuildingType type) {
        return 90.0F;
    }

    static {
        // Runs once when the class is first used; the getters see complete maps only after this
        // block finishes.
        log = Logs.getLog();
        // Sized so a level number can be used as the array index without subtracting one; slot 0
        // is not filled.
        limitsByLevel = new Map[BuildingLevel.sixLevel.getLevel() + 1];
        // EnumMaps keyed by BuildingType; a type whose row fails simply has no entry, which the
        // getters above treat as null or 0.
        categories = new EnumMap(BuildingType.class);
        costTypes = new EnumMap(BuildingType.class);
        sizes = new EnumMap(BuildingType.class);
        ranges = new EnumMap(BuildingType.class);
        minRanges = new EnumMap(BuildingType.class);
        attackSpeeds = new EnumMap(BuildingType.class);
        damageTypes = new EnumMap(BuildingType.class);
        attackTargets = new EnumMap(BuildingType.class);
        splashRadii = new EnumMap(BuildingType.class);
        projectiles = new EnumMap(BuildingType.class);
        buildingsByCategory = new EnumMap(BuildingGroup.class);
        // These sets are fixed here rather than read from the tables, and back the isDefenseType,
        // isResourceProducer, isResourceStorage, isArmyCamp and isKeepOrBarracks checks.
        defenseTypes = EnumSet.of(BuildingType.BALLISTA, BuildingType.ARCHER_TOWER, BuildingType.TREBUCHET, BuildingType.WIZARD_SPIRE);
        mineAndQuarryTypes = EnumSet.of(BuildingType.GOLD_MINE, BuildingType.IRON_QUARRY);
        hoardAndPitTypes = EnumSet.of(BuildingType.GOLD_HOARD, BuildingType.IRON_PIT);
        warCampTypes = EnumSet.of(BuildingType.WAR_CAMP);
        keepAndBarracksTypes = EnumSet.of(BuildingType.TOWN_CENTER, BuildingType.BARRACKS);
        // All three table file names are appended to this base path, which TsvLoader derives from
        // this class.
        String basePath = TsvLoader.packagePathOf(BuildingStats.class);
        // Per-level building count limits, one column per level
        Map limitsTable = TsvLoader.loadTable(basePath + "buildinglimits.tab", BuildingLevel.class, BuildingType.class);

        // Each level's map must exist before the row loop below puts values into it.
        for(int level = 1; level <= BuildingLevel.sixLevel.getLevel(); ++level) {
            limitsByLevel[level] = new EnumMap(BuildingType.class);
        }

        BuildingType[] types = BuildingType.values();
        int typeCount = types.length;

        Map row;
        // Walks every BuildingType, so a type with no row in the table is logged rather than
        // silently skipped.
        for(int index = 0; index < typeCount; ++index) {
            BuildingType type = types[index];
            // loadTable is given the column enum and then the row enum, and its result is read as
            // row type to a map from column to cell string.
            row = (Map)limitsTable.get(type);
            if(row == null) {
                log.error("Missing row in buildinglimits.tab for " + type);
            } else {
                try {
                    // Each column value becomes that level's count for this type. For example, "3"
                    // in the column whose getLevel is 2 stores 3 in limitsByLevel[2].
                    for(BuildingLevel buildingLevel : BuildingLevel.values()) {
                        String limit = (String)row.get(buildingLevel);
                        if(limit == null) {
                            // Missing columns are reported only for levels up to sixLevel, the
                            // highest level limitsByLevel has a slot for.
                            if(buildingLevel.getLevel() <= BuildingLevel.sixLevel.getLevel()) {
                                log.error("Missing col in buildinglimits.tab for " + buildingLevel);
                            }
                        } else {
                            limitsByLevel[buildingLevel.getLevel()].put(type, Integer.parseInt(limit));
                        }
                    }
                } catch (Exception ex) {
                    // A bad value ends this type's row at that column. Levels already stored keep
                    // their values, and the loop moves on to the next type.
                    log.error("Problem reading in row in buildinglimits.tab for type: " + type, ex);
                }
            }
        }

        // Gives the per-type category, cost currency, grid size and projectile, one row per
        // BuildingType.
        Map statsTable = TsvLoader.loadTable(basePath + "buildingstats.tab", BuildingInfoColumn.class, BuildingType.class);
        types = BuildingType.values();
        typeCount = types.length;

        BuildingType buildingType;
        Map columns;
        for(int index = 0; index < typeCount; ++index) {
            buildingType = types[index];
            // Read the same way as the limits table: BuildingType row to a map from column to cell
            // string.
            columns = (Map)statsTable.get(buildingType);
            if(columns == null) {
                log.error("Missing row in buildingstats.tab for " + buildingType);
            } else {
                try {
                    // The four puts run in this order, so a bad value, such as a name no enum
                    // constant matches, keeps the earlier puts and skips the later ones for this
                    // type.
                    categories.put(buildingType, BuildingGroup.valueOf((String)columns.get(BuildingInfoColumn.CATEGORY)));
                    costTypes.put(buildingType, ResourceType.valueOf((String)columns.get(BuildingInfoColumn.COST_TYPE)));
                    sizes.put(buildingType, StatParsers.parseGridSize((String)columns.get(BuildingInfoColumn.SIZE)));
                    projectiles.put(buildingType, ProjectileType.valueOf((String)columns.get(BuildingInfoColumn.PROJECTILE)));
                } catch (Exception ex) {
                    log.error("Problem reading in row in buildingstats.tab for type: " + buildingType, ex);
                }
            }
        }

        // Only defense buildings are expected in this table; a missing row is logged only when
        // isDefenseBuilding is true.
        Map defenseTable = TsvLoader.loadTable(basePath + "defensebuildingstats.tab", AttackStatColumn.class, BuildingType.class);
        types = BuildingType.values();
        typeCount = types.length;

        for(int index = 0; index < typeCount; ++index) {
            buildingType = types[index];
            columns = (Map)defenseTable.get(buildingType);
            if(columns == null) {
                if(isDefenseBuilding(buildingType)) {
                    log.error("Missing row in defensebuildingstats.tab for " + buildingType);
                }
            } else {
                try {
                    // The six columns are parsed in this order, so a failure partway stores only
                    // the earlier ones, and getAttackSpeed or getSplashRadius may then find no
                    // entry.
                    damageTypes.put(buildingType, AttackMode.valueOf((String)columns.get(AttackStatColumn.DAMAGE_TYPE)));
                    attackTargets.put(buildingType, AttackLocation.valueOf((String)columns.get(AttackStatColumn.ATTACK_TARGET)));
                    ranges.put(buildingType, Float.parseFloat((String)columns.get(AttackStatColumn.RANGE)));
                    minRanges.put(buildingType, Float.parseFloat((String)columns.get(AttackStatColumn.MIN_RANGE)));
                    // Attack speed is given in seconds and kept in milliseconds
                    attackSpeeds.put(buildingType, (long)(Float.parseFloat((String)columns.get(AttackStatColumn.ATTACK_SPEED)) * 1000.0F));
                    // The splash radius is stored as the raw float from the table, with no unit
                    // conversion.
                    splashRadii.put(buildingType, Float.parseFloat((String)columns.get(AttackStatColumn.SPLASH_RADIUS)));
                } catch (Exception ex) {
                    log.error("Problem reading in row in defensebuildingstats.tab for type: " + buildingType, ex);
                }
            }
        }

        // Group membership, and the order in which getBuildingsInGroup iterates each group, are
        // fixed in code here.
        Array buildings = new Array();
        buildings.add(BuildingType.IRON_QUARRY);
        buildings.add(BuildingType.IRON_PIT);
        buildings.add(BuildingType.GOLD_MINE);
        buildings.add(BuildingType.GOLD_HOARD);
        buildings.add(BuildingType.BUILDER_SHOP);
        buildingsByCategory.put(BuildingGroup.RESOURCES, buildings);
        buildings = new Array();
        buildings.add(BuildingType.WAR_CAMP);
        buildings.add(BuildingType.BARRACKS);
        buildings.add(BuildingType.TRAINING_GROUNDS);
        buildingsByCategory.put(BuildingGroup.ARMY, buildings);
        buildings = new Array();
        buildings.add(BuildingType.BALLISTA);
        buildings.add(BuildingType.ARCHER_TOWER);
        buildings.add(BuildingType.WALL);
        buildings.add(BuildingType.TREBUCHET);
        buildings.add(BuildingType.WIZARD_SPIRE);
        buildingsByCategory.put(BuildingGroup.DEFENSES, buildings);

        // Only the four defense types get an offset; all other types fall back to Vector3.Zero.
        towerOffsets = new EnumMap(BuildingType.class);
        // BALLISTA alone has a nonzero z component; the other three offsets vary only in y.
        towerOffsets.put(BuildingType.BALLISTA, new Vector3(0.0F, 3.0F, 10.0F));
        towerOffsets.put(BuildingType.ARCHER_TOWER, new Vector3(0.0F, 11.0F, 0.0F));
        towerOffsets.put(BuildingType.TREBUCHET, new Vector3(0.0F, 10.0F, 0.0F));
        towerOffsets.put(BuildingType.WIZARD_SPIRE, new Vector3(0.0F, 16.0F, 0.0F));
    }
}
