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
        Map<UnitType, Map<UnitStatLine, String>> statMaps = TsvLoader.loadTable(TsvLoader.packagePathOf(UnitStats.class) + "unitstats.tab",
                UnitStatLine.class, UnitType.class);

        for (UnitType unitType : UnitType.values()) {
        	Map<UnitStatLine, String> statMap = statMaps.get(unitType);

        	if (statMap == null) {
                log.error("Missing row in unitstats.tab for " + unitType);
            } else {
                try {
                	preferredTargets.put(unitType, BuildingCategory.valueOf(statMap.get(UnitStatLine.PREFERRED_TARGET)));
                	preferredBonuses.put(unitType, Integer.parseInt(statMap.get(UnitStatLine.PREFERRED_BONUS)));
                	attackTypes.put(unitType, AttackStyle.valueOf(statMap.get(UnitStatLine.ATTACK_TYPE)));
                	attackLocations.put(unitType, AttackLocation.valueOf(statMap.get(UnitStatLine.ATTACK_LOC)));
                	splashRadii.put(unitType, Float.parseFloat(statMap.get(UnitStatLine.SPLASH_RADIUS)));
                	housingSpaces.put(unitType, Integer.parseInt(statMap.get(UnitStatLine.HOUSING_SPACE)));
                	trainingTimes.put(unitType, StatParsers.parseDuration(statMap.get(UnitStatLine.TRAINING_TIME)));
                	moveSpeeds.put(unitType, Integer.parseInt(statMap.get(UnitStatLine.MOVE_SPEED)));
                	attackSpeeds.put(unitType, (long) (Float.parseFloat(statMap.get(UnitStatLine.ATTACK_SPEED)) * 1000)); // Convert it to milliseconds
                	barracksLevels.put(unitType, Integer.parseInt(statMap.get(UnitStatLine.BARRACKS_LEVEL)));
                	ranges.put(unitType, Float.parseFloat(statMap.get(UnitStatLine.RANGE)));
                	projectiles.put(unitType, ProjectileType.valueOf(statMap.get(UnitStatLine.PROJECTILE)));
                }catch (Exception e) {
                    log.error("Problem reading in row in unitstats.tab for type: " + unitType, e);
                }
            }
        }
    }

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

    public static float getMoveSpeed(UnitType unitType) {
        return moveSpeeds.get(unitType) * 0.05F;
    }

    public static long getAttackSpeed(UnitType unitType) {
        return attackSpeeds.get(unitType);
    }

    public static int getBarracksLevel(UnitType unitType) {
        return barracksLevels.get(unitType);
    }

    public static float getRange(UnitType unitType) {
        return ranges.get(unitType);
    }

    public static ProjectileType getProjectile(UnitType unitType) {
        return projectiles.get(unitType);
    }

    public static float getDamage(UnitType unitType, int level) {
        float val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.damages[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.damages[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.damages[level];
                break;
            case BRUTE:
                val = CaveTrollStats.damages[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.damages[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.damages[level];
                break;
            case WIZARD:
                val = HumanWizardStats.damages[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    public static int getHp(UnitType unitType, int level) {
        int val;

        switch (unitType) {
            case KNIGHT:
                val = KnightStats.hps[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.hps[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.hps[level];
                break;
            case BRUTE:
                val = CaveTrollStats.hps[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.hps[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.hps[level];
                break;
            case WIZARD:
                val = HumanWizardStats.hps[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    public static int getTrainingCost(UnitType unitType, int level) {
        int val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.trainingCosts[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.trainingCosts[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.trainingCosts[level];
                break;
            case BRUTE:
                val = CaveTrollStats.trainingCosts[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.trainingCosts[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.trainingCosts[level];
                break;
            case WIZARD:
                val = HumanWizardStats.trainingCosts[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    public static int getResearchCost(UnitType unitType, int level) {
        int val;

        switch (unitType) {
            case KNIGHT:
                val = KnightStats.researchCosts[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.researchCosts[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.researchCosts[level];
                break;
            case BRUTE:
                val = CaveTrollStats.researchCost[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.researchCosts[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.researchCosts[level];
                break;
            case WIZARD:
                val = HumanWizardStats.researchCosts[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

    public static int getLibraryLevel(UnitType unitType, int level) {
        int libraryLevel;

        switch (unitType) {
            case KNIGHT:
                libraryLevel = KnightStats.libraryLevels[level];
                break;
            case ELVEN_ARCHER:
                libraryLevel = ElvenArcherStats.libraryLevels[level];
                break;
            case HALFLING:
                libraryLevel = DwarvenPillagerStats.libraryLevels[level];
                break;
            case BRUTE:
                libraryLevel = CaveTrollStats.libraryLevels[level];
                break;
            case GOBLIN_MANIAC:
                libraryLevel = GoblinManiacStats.libraryLevels[level];
                break;
            case GRIFFIN:
                libraryLevel = GriffinRiderStats.libraryLevels[level];
                break;
            case WIZARD:
                libraryLevel = HumanWizardStats.libraryLevels[level];
                break;
            default:
                libraryLevel = -1;
        }
        return libraryLevel;
    }

    public static long getResearchTime(UnitType unitType, int level) {
        long val;
        switch (unitType) {
            case KNIGHT:
                val = KnightStats.researchTimes[level];
                break;
            case ELVEN_ARCHER:
                val = ElvenArcherStats.researchTimes[level];
                break;
            case HALFLING:
                val = DwarvenPillagerStats.researchTimes[level];
                break;
            case BRUTE:
                val = CaveTrollStats.researchTimes[level];
                break;
            case GOBLIN_MANIAC:
                val = GoblinManiacStats.researchTimes[level];
                break;
            case GRIFFIN:
                val = GriffinRiderStats.researchTimes[level];
                break;
            case WIZARD:
                val = HumanWizardStats.researchTimes[level];
                break;
            default:
                val = -1;
        }
        return val;
    }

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

    private static final Set<UnitType> nonCombatTypes = EnumSet.of(UnitType.DEFAULT, UnitType.BUILDER, UnitType.VILLAGER, UnitType.ORC);

    public static boolean isCombatUnit(UnitType unitType) {
        return !nonCombatTypes.contains(unitType);
    }

    private static final Map<UnitType, Vector3> anchorOffsets = new EnumMap<UnitType, Vector3>(UnitType.class);
    static {
        anchorOffsets.put(UnitType.ELVEN_ARCHER, new Vector3(0, 5, 1));
        anchorOffsets.put(UnitType.WIZARD, new Vector3(0, 5, 2));
    }

    public static Vector3 getAnchorOffset(UnitType unitType) {
        Vector3 ret = anchorOffsets.get(unitType);
        return ret == null ? Vector3.Zero : ret;
    }
}
