/*
 * Loads the cave troll stats for each level from cavetrollstats.tab into public arrays indexed by
 * BuildingLevel.getLevel(). The static block fills them once, at class initialization. Callers
 * read the arrays directly. Slots for levels with no row, or whose row failed part way, keep the
 * Java defaults of 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class CaveTrollStats {
    private static final Log log = Logs.getLog();

    /**
     * Fixes the array length at maxLevel.getLevel() + 1, so every index from 0 up to the max level
     * is valid. For a getLevel() of 5 that gives six slots, 0 through 5.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelFive;

    public static final int[] damage = new int[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatDef, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(CaveTrollStats.class) + "cavetrollstats.tab", UnitStatDef.class,
                                                                                    BuildingLevel.class);

        // Walks every BuildingLevel, not only those up to maxLevel, so missing rows beyond the cap
        // have to be skipped quietly.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatDef, String> row = table.get(level);
            if (row == null) {
                // Only levels inside the array range count as required, so a missing row above
                // maxLevel is expected and not logged.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in cavetrollstats.tab for " + level);
                }
                continue;
            }
            // A row for a level above maxLevel gets here, and its first store throws
            // ArrayIndexOutOfBoundsException, which the catch logs. Stores already made for a
            // failing row stay in place: a bad HP cell leaves damage set and the later fields at
            // their defaults.
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatDef.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatDef.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatDef.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatDef.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatDef.LIBRARY_LEVEL));
                // The duration text goes through StatParsers.parseDuration, the same parser
                // ObstacleStats uses for removal times.
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatDef.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatDef.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatDef.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in cavetrollstats.tab for level: " + level, e);
            }
        }

    }
}
