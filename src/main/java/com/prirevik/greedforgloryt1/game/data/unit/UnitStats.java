/*
 * Central lookup of unit statistics by unit type. A static block loads unitstats.tab, one row per
 * UnitType, into an EnumMap per column for level-independent values such as range, move speed and
 * attack style. The level-dependent getters instead switch on the type and index that type's stats
 * arrays, such as KnightStats or OrcStats, which load their own tables. Combat types are those
 * outside a fixed non-combat set, and a few types carry an anchor offset.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;

public class UnitStats {

    private static final Log log = Logs.getLog();
    /**
     * There is one map per unitstats.tab column, filled for each type whose cell parses. The
     * getters below unbox these entries, so asking for a type absent from a map throws a
     * NullPointerException.
     */
    private static final EnumMap<UnitType, BuildingCategory> preferredTargets = new EnumMap<UnitType, BuildingCategory>(UnitType.class);
    private static final EnumMap<UnitType, Integer> preferredBonuses = new EnumMap<UnitType, Integer>(UnitType.class);
    private static final EnumMap<UnitType, AttackStyle> attackTypes = new EnumMap<UnitType, AttackStyle>(UnitType.class);
    private static final EnumMap<UnitType, AttackLocation> attackLocations = new EnumMap<UnitType, AttackLocation>(UnitType.class);
    private static final EnumMap<UnitType, Float> splashRadii = new EnumMap<UnitType, Float>(UnitType.class);
    private static final EnumMap<UnitType, Integer> housingSpaces = new EnumMap<UnitType, Integer>(UnitType.class);
    private static final EnumMap<UnitType, Long> trainingTimes = new EnumMap<UnitType, Long>(UnitType.class);
    private static final EnumMap<UnitType, Integer> moveSpeeds = new EnumMap<UnitType, Integer>(UnitType.class);
    private static final EnumMap<UnitType, Long> attackSpeeds = new EnumMap<UnitType, Long>(UnitType.class);
    private static final EnumMap<UnitType, Integer> barracksLevels = new EnumMap<UnitType, Integer>(UnitType.class);
    private static final EnumMap<UnitType, Float> ranges = new EnumMap<UnitType, Float>(UnitType.class);
    private static final EnumMap<UnitType, ProjectileType> projectiles = new EnumMap<UnitType, ProjectileType>(UnitType.class);

    static {
        Map<UnitType, Map<UnitAbilityStat, String>> statMaps = TsvLoader.loadTable(TsvLoader.packagePathOf(UnitStats.class) + "unitstats.tab",
                UnitAbilityStat.class, UnitType.class);

        for (UnitType unitType : UnitType.values()) {
        	Map<UnitAbilityStat, String> statMap = statMaps.get(unitType);

        	// Each UnitType, including non-combat ones and DEFAULT, needs a row; a missing row is
        	// logged and leaves that type out of every map.
        	if (statMap == null) {
                log.error("Missing row in unitstats.tab for " + unitType);
            } else {
                // Cells are read in column order, and enum cells must match a constant name
                // exactly for valueOf. The first failure aborts the rest of the row, so the type
                // has entries only in the maps filled before it.
                try {
                	preferredTargets.put(unitType, BuildingCategory.valueOf(statMap.get(UnitAbilityStat.PREFERRED_TARGET)));
                	preferredBonuses.put(unitType, Integer.parseInt(statMap.get(UnitAbilityStat.PREFERRED_BONUS)));
                	attackTypes.put(unitType, AttackStyle.valueOf(statMap.get(UnitAbilityStat.ATTACK_TYPE)));
                	attackLocations.put(unitType, AttackLocation.valueOf(statMap.get(UnitAbilityStat.ATTACK_LOC)));
                	splashRadii.put(unitType, Float.parseFloat(statMap.get(UnitAbilityStat.SPLASH_RADIUS)));
                	housingSpaces.put(unitType, Integer.parseInt(statMap.get(UnitAbilityStat.HOUSING_SPACE)));
                	trainingTimes.put(unitType, StatParsers.parseDuration(statMap.get(UnitAbilityStat.TRAINING_TIME)));
                	moveSpeeds.put(unitType, Integer.parseInt(statMap.get(UnitAbilityStat.MOVE_SPEED)));
                	// The float cell is scaled by 1000 and then truncated by the long cast: "1.5"
                	// becomes 1500, and "0.0004" becomes 0.
                	attackSpeeds.put(unitType, (long) (Float.parseFloat(statMap.get(UnitAbilityStat.ATTACK_SPEED)) * 1000)); // Convert it to milliseconds
                	barracksLevels.put(unitType, Integer.parseInt(statMap.get(UnitAbilityStat.BARRACKS_LEVEL)));
                	ranges.put(unitType, Float.parseFloat(statMap.get(UnitAbilityStat.RANGE)));
                	projectiles.put(unitType, ProjectileType.valueOf(statMap.get(UnitAbilityStat.PROJECTILE)));
                }catch (Exception e) {
                    log.error("Problem reading in row in unitstats.tab for type: " + unitType, e);
                }
            }
        }
    }

    /**
     * This and the similar getters read the loaded map directly; the value is whatever the row
     * held, with no default.
     */
    public static BuildingCategory getPreferredTarget(UnitType unitType) {
        return preferredTargets.get(unitType);
    }

    public static int getPreferredBonus(UnitType unitType) {
        return preferredBonuses.get(unitType);
    }

    public static AttackStyle getAttackType(UnitType unitType) {
        return attackTypes.get(unitType);
    }

    public static AttackLocation getAttackLocation(UnitType unitType) {
        return attackLocations.get(unitType);
    }

    public static float getSplashRadius(UnitType unitType) {
        return splashRadii.get(unitType);
    }

    public static int getHousingSpace(UnitType unitType) {
        return housingSpaces.get(unitType);
    }

    public static long getTrainingTime(UnitType unitType) {
        return trainingTimes.get(unitType);
    }

    /**
     * Move speed is stored as an integer from the table and scaled on the way out: a stored 20
     * gives 20 * 0.05 = 1.0.
     */
    public static float getMoveSpeed(UnitType unitType) {
        return moveSpeeds.get(unitType) * 0.05F;
    }

    public static long getAttackSpeed(UnitType unitType) {
        return attackSpeeds.get(unitType);
    }

    public static int getBarracksLevel(UnitType unitType) {
        return barracksLevels.get(unitType);
    }

    /**
     * Range is returned as read from the table, without the 0.05 scaling that move speed gets.
     */
    public static float getRange(UnitType unitType) {
        return ranges.get(unitType);
    }

    /**
     * The PROJECTILE cell names a ProjectileType constant; ProjectileStats holds that constant's
     * launch numbers and assets.
     */
    public static ProjectileType getProjectile(UnitType unitType) {
        return projectiles.get(unitType);
    }

    /**
     * Dispatches on the type to that type's per-level damage array; for example, getDamage(KNIGHT,
     * 2) reads KnightStats.damages[2]. The level indexes the array directly, so it must lie
     * between 0 and that type's top level (see getMaxLevel), or an ArrayIndexOutOfBoundsException
     * results. Types without a case, such as VILLAGER, return -1. The first access to KnightStats
     * here runs its table load.
     */
    public static float getDamage(UnitType unitType, int level) {
        float val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.damages[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.damage[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.damage[level];
                break;
            case BRUTE:
                val = CaveTrollStats.damage[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.damage[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.damage[level];
                break;
            case WIZARD:
                val = HumanWizardStats.damage[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    /**
     * Uses the same dispatch and level bound as getDamage, over the hit point arrays; it returns
     * -1 for any type without a case, such as BUILDER or DEFAULT.
     */
    public static int getHp(UnitType unitType, int level) {
        int val;

        switch (unitType) {
            case KNIGHT:
                val = KnightStats.hps[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.hp[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.hp[level];
                break;
            case BRUTE:
                val = CaveTrollStats.hp[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.hp[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.hp[level];
                break;
            case WIZARD:
                val = HumanWizardStats.hp[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    /**
     * Gives the training cost at the given level for the seven combat types, and -1 for every
     * other type.
     */
    public static int getTrainingCost(UnitType unitType, int level) {
        int val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.trainingCosts[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.trainingCost[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.trainingCost[level];
                break;
            case BRUTE:
                val = CaveTrollStats.trainingCost[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.trainingCost[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.trainingCost[level];
                break;
            case WIZARD:
                val = HumanWizardStats.trainingCost[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    /**
     * Gives the research cost per level from the same seven per-type arrays; any other type yields
     * -1.
     */
    public static int getResearchCost(UnitType unitType, int level) {
        int val;

        switch (unitType) {
            case KNIGHT:
                val = KnightStats.researchCosts[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.researchCost[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.researchCost[level];
                break;
            case BRUTE:
                val = CaveTrollStats.researchCost[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.researchCost[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.researchCost[level];
                break;
            case WIZARD:
                val = HumanWizardStats.researchCost[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    /**
     * Returns the LIBRARY_LEVEL cell of the type's row for this level, and -1 for types without a
     * case.
     */
    public static int getLibraryLevel(UnitType unitType, int level) {
        int libraryLevel;

        switch (unitType) {
            case KNIGHT:
                libraryLevel = KnightStats.libraryLevels[level];
                break;
            case ELVEN_ARCHER:
                libraryLevel = ElvenArcherStats.libraryLevel[level];
                break;
            case HALFLING:
                libraryLevel = DwarvenPillagerStats.libraryLevel[level];
                break;
            case BRUTE:
                libraryLevel = CaveTrollStats.libraryLevel[level];
                break;
            case GOBLIN_MANIAC:
                libraryLevel = GoblinManiacStats.libraryLevel[level];
                break;
            case GRIFFIN:
                libraryLevel = GriffinRiderStats.libraryLevel[level];
                break;
            case WIZARD:
                libraryLevel = HumanWizardStats.libraryLevel[level];
                break;
            default:
                libraryLevel = -1;
        }
        return libraryLevel;
    }

    /**
     * Returns the parsed research time for that level. For KNIGHT it is 0 where the row was
     * missing or failed before that column; types without a case get -1.
     */
    public static long getResearchTime(UnitType unitType, int level) {
        long val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.researchTimes[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.researchTime[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.researchTime[level];
                break;
            case BRUTE:
                val = CaveTrollStats.researchTime[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.researchTime[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.researchTime[level];
                break;
            case WIZARD:
                val = HumanWizardStats.researchTime[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    /**
     * Unlike the stat getters, texture and model also cover VILLAGER, BUILDER and ORC, and return
     * null rather than -1 for anything else, such as DEFAULT. Null also comes back for a level
     * whose row was absent. For ORC the level must not exceed oneLevel's number.
     */
    public static String getTexture(UnitType unitType, int level) {
        String val;

        switch (unitType) {
            case KNIGHT:
                val = KnightStats.textures[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.textures[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.textures[level];
                break;
            case BRUTE:
                val = CaveTrollStats.textures[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.textures[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.textures[level];
                break;
            case WIZARD:
                val = HumanWizardStats.textures[level];
                break;
            case VILLAGER:
                val = ElvenFemaleStats.textures[level];
                break;
            case BUILDER:
                val = HumanWorkerStats.textures[level];
                break;
            case ORC:
                val = OrcStats.textures[level];
                break;
            default:
                val = null;
        }

        return val;
    }

    /**
     * Mirrors getTexture over the model arrays, with the same ten cases, the same null default and
     * the same level bound.
     */
    public static String getModel(UnitType unitType, int level) {
        String val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.models[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.models[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.models[level];
                break;
            case BRUTE:
                val = CaveTrollStats.models[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.models[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.models[level];
                break;
            case WIZARD:
                val = HumanWizardStats.models[level];
                break;
            case VILLAGER:
                val = ElvenFemaleStats.models[level];
                break;
            case BUILDER:
                val = HumanWorkerStats.models[level];
                break;
            case ORC:
                val = OrcStats.models[level];
                break;
            default:
                val = null;
        }

        return val;
    }

    /**
     * Gives the top valid level index for each type. For KNIGHT and ORC it equals the last index
     * of the KnightStats and OrcStats arrays, because both size them from the same BuildingLevel;
     * passing a higher level to the getters above throws. Types without a case get 1.
     */
    public static int getMaxLevel(UnitType unitType) {
        int maxLevel;

        switch (unitType) {
            case KNIGHT:
                maxLevel = BuildingLevel.fourLevelTwo.getLevel();
                break;
            case ELVEN_ARCHER:
                maxLevel = BuildingLevel.fourLevelThree.getLevel();
                break;
            case HALFLING:
                maxLevel = BuildingLevel.fourLevelFour.getLevel();
                break;
            case BRUTE:
                maxLevel = BuildingLevel.fourLevelFive.getLevel();
                break;
            case GOBLIN_MANIAC:
                maxLevel = BuildingLevel.fourLevelSix.getLevel();
                break;
            case GRIFFIN:
                maxLevel = BuildingLevel.fourLevelSeven.getLevel();
                break;
            case WIZARD:
                maxLevel = BuildingLevel.fourLevelEight.getLevel();
                break;
            case VILLAGER:
                maxLevel = BuildingLevel.threeLevelTwo.getLevel();
                break;
            case BUILDER:
                maxLevel = BuildingLevel.oneLevelThree.getLevel();
                break;
            case ORC:
                maxLevel = BuildingLevel.oneLevel.getLevel();
                break;
            default:
                maxLevel = 1;
        }
        return maxLevel;
    }

    /**
     * DEFAULT, BUILDER, VILLAGER and ORC are the only non-combat types; every other UnitType,
     * including any added to the enum, counts as a combat unit.
     */
    private static final Set<UnitType> nonCombatTypes = EnumSet.of(UnitType.DEFAULT, UnitType.BUILDER, UnitType.VILLAGER, UnitType.ORC);

    public static boolean isCombatUnit(UnitType unitType) {
        return !nonCombatTypes.contains(unitType);
    }

    /**
     * Filled by the static block just below. Static initialisers run in textual order, so this map
     * already exists when its entries are put.
     */
    private static final Map<UnitType, Vector3> anchorOffsets = new EnumMap<UnitType, Vector3>(UnitType.class);
    static {
        anchorOffsets.put(UnitType.ELVEN_ARCHER, new Vector3(0, 5, 1));
        anchorOffsets.put(UnitType.WIZARD, new Vector3(0, 5, 2));
    }

    /**
     * Only ELVEN_ARCHER and WIZARD have offsets; every other type gets Vector3.Zero. The stored
     * instance is returned, not copied, so changing the result changes it for every later caller.
     */
    public static Vector3 getAnchorOffset(UnitType unitType) {
        Vector3 ret = anchorOffsets.get(unitType);
        return ret == null ? Vector3.Zero : ret;
    }
}
