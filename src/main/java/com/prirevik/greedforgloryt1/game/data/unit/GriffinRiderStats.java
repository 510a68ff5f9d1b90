/*
 * Parses griffin rider stats from griffinriderstats.tab into public arrays keyed by level number,
 * in a static block that runs once at class initialization. Each array slot is indexed by
 * BuildingLevel.getLevel() and read directly by callers. Where a level's row is absent or throws
 * part way, the affected slots keep 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class GriffinRiderStats {
    private static final Log log = Logs.getLog();

    /**
     * Sets every array's length to maxLevel.getLevel() + 1. With a getLevel() of 7 that is eight
     * slots, 0 through 7.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelSeven;

    public static final int[] damage = new int[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatValue, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(GriffinRiderStats.class) + "griffinriderstats.tab", UnitStatValue.class,
                                                                                      BuildingLevel.class);

        // Iterates all BuildingLevel constants, so rows beyond this unit's cap are skipped by the
        // null check below.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatValue, String> row = table.get(level);
            if (row == null) {
                // Only levels with a slot in the arrays are reported as missing; higher levels are
                // allowed to have no row.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in griffinriderstats.tab for " + level);
                }
                continue;
            }
            // Fields are stored in order, so an exception keeps the values already written for
            // that level and leaves the rest at their defaults. A row above maxLevel fails at its
            // first store with ArrayIndexOutOfBoundsException, which the catch logs.
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatValue.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatValue.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatValue.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatValue.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatValue.LIBRARY_LEVEL));
                // The shared StatParsers.parseDuration converts the research time text to a long.
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatValue.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatValue.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatValue.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in griffinriderstats.tab for level: " + level, e);
            }
        }

    }
}
