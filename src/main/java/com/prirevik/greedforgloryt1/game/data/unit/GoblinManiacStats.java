/*
 * Fills public arrays with the goblin maniac stats for each level, read from goblinmaniacstats.tab
 * during static initialization. Arrays are indexed by BuildingLevel.getLevel() and are meant to be
 * read directly. A slot whose level had no row, or whose row threw part way, stays at 0 or null.
 * The loading runs once, before any caller can reach the arrays.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class GoblinManiacStats {
    private static final Log log = Logs.getLog();

    /**
     * Sets the array size to maxLevel.getLevel() + 1. A getLevel() of 6, for example, gives seven
     * slots, 0 to 6.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelSix;

    public static final int[] damage = new int[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatLine, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(GoblinManiacStats.class) + "goblinmaniacstats.tab", UnitStatLine.class,
                                                                                      BuildingLevel.class);

        // Every BuildingLevel is visited, so levels beyond maxLevel must be handled by the
        // missing-row check.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatLine, String> row = table.get(level);
            if (row == null) {
                // Logs a missing row only for levels that have an array slot; absent rows past the
                // cap are normal.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in goblinmaniacstats.tab for " + level);
                }
                continue;
            }
            // A row above maxLevel would fail on its first array store with
            // ArrayIndexOutOfBoundsException, which the catch handles. A parse error keeps that
            // level's earlier fields and leaves its later ones at their defaults.
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatLine.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatLine.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatLine.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatLine.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatLine.LIBRARY_LEVEL));
                // StatParsers.parseDuration turns the cell into the long stored in researchTime.
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatLine.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatLine.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatLine.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in goblinmaniacstats.tab for level: " + level, e);
            }
        }

    }
}
