/*
 * Loads the human wizard stats for each level from humanwizardstats.tab, once, into public arrays
 * indexed by BuildingLevel.getLevel() during static initialization. Damage is held as a float,
 * while hp and the cost and level fields are ints. Callers read the arrays directly. Slots for
 * levels with no row, or with a row that threw part way, stay at 0, 0.0f or null.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class HumanWizardStats {
    private static final Log log = Logs.getLog();

    /**
     * Array length is maxLevel.getLevel() + 1. A getLevel() of 8 would give nine slots, indices 0
     * through 8.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelEight;

    public static final float[] damage = new float[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatProperty, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(HumanWizardStats.class) + "humanwizardstats.tab", UnitStatProperty.class,
                                                                                          BuildingLevel.class);

        // Loops over all BuildingLevel values, so levels above the cap must pass the missing-row
        // check without an error.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatProperty, String> row = table.get(level);
            if (row == null) {
                // Only levels within the arrays are required, so absent rows above maxLevel go
                // unlogged.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in humanwizardstats.tab for " + level);
                }
                continue;
            }
            try {
                // Float.parseFloat accepts fractional damage such as 12.5, which is why this array
                // is float rather than int.
                damage[level.getLevel()] = Float.parseFloat(row.get(UnitStatProperty.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatProperty.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatProperty.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatProperty.RESEARCH_COST));

                // A row above maxLevel fails at the first store with
                // ArrayIndexOutOfBoundsException, and a bad cell keeps the earlier fields of that
                // level. The catch logs both cases.
                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatProperty.LIBRARY_LEVEL));
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatProperty.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatProperty.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatProperty.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in humanwizardstats.tab for level: " + level, e);
            }
        }

    }
}
