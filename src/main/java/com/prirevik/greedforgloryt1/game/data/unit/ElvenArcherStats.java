/*
 * Reads the elven archer stats for each level from elvenarcherstats.tab into public arrays. Each
 * array is indexed by BuildingLevel.getLevel() and filled once by the static block when the class
 * initializes. Arrays are read directly by callers. Levels with no row, or with a row that failed
 * part way, keep 0 or null in the affected slots.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class ElvenArcherStats {
    private static final Log log = Logs.getLog();

    /**
     * Every array below has maxLevel.getLevel() + 1 slots. For a getLevel() of 3 that means four
     * slots, indices 0 to 3.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelThree;

    public static final int[] damage = new int[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatRecord, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(ElvenArcherStats.class) + "elvenarcherstats.tab", UnitStatRecord.class,
                                                                                       BuildingLevel.class);

        // Covers all BuildingLevel constants, including those above this unit's cap, which the
        // missing-row branch must tolerate.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatRecord, String> row = table.get(level);
            if (row == null) {
                // A missing row is an error only when its level fits in the arrays; levels past
                // maxLevel are expected to be absent.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in elvenarcherstats.tab for " + level);
                }
                continue;
            }
            // Assignments run in order, so an exception keeps the fields already stored for that
            // level and leaves the rest at their defaults. A row for a level above maxLevel throws
            // ArrayIndexOutOfBoundsException on the first store, and the catch logs it.
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatRecord.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatRecord.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatRecord.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatRecord.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatRecord.LIBRARY_LEVEL));
                // Research time uses StatParsers.parseDuration rather than a plain number parse.
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatRecord.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatRecord.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatRecord.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in elvenarcherstats.tab for level: " + level, e);
            }
        }

    }
}
