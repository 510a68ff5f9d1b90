/*
 * Loads knight stats for each building level from knightstats.tab once, when the class is first
 * used, into public arrays indexed directly by level number. The static block reads the table,
 * keyed by level and then by column, parses each row's numbers and copies its texture and model
 * names. UnitStats reads these arrays through its per-type getters. Slots for levels without a row
 * keep 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;

public class KnightStats {
    private static final Log log = Logs.getLog();
    /**
     * This is the top level the arrays hold. Each array is sized getLevel()+1, so indexes 0
     * through that level are valid without any offset.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelTwo;
    public static final int[] damages = new int[maxLevel.getLevel() + 1];
    public static final int[] hps = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCosts = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCosts = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevels = new int[maxLevel.getLevel() + 1];
    public static final long[] researchTimes = new long[maxLevel.getLevel() + 1];
    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
    	Map<BuildingLevel, Map<UnitStatTag, String>> statMaps = TsvLoader.loadTable(TsvLoader.packagePathOf(KnightStats.class) + "knightstats.tab",
                UnitStatTag.class, BuildingLevel.class);

    	for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatTag, String> statMap = statMaps.get(level);

            // A missing row is an error only at or below the top level; higher levels are expected
            // to be absent and are skipped without logging.
            if (statMap == null) {
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in knightstats.tab for " + level);
                }
            } else {
                // Columns are parsed in order, so a bad cell stops the row there: arrays earlier
                // in this list are set for the level, and later ones stay 0 or null. A row for a
                // level above the top one fails on the first array write with an index exception
                // and is logged by the catch below.
                try {
                    damages[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatTag.DAMAGE));
                    hps[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatTag.HP));
                    trainingCosts[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatTag.TRAINING_COST));
                    researchCosts[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatTag.RESEARCH_COST));
                    libraryLevels[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatTag.LIBRARY_LEVEL));
                    researchTimes[level.getLevel()] = StatParsers.parseDuration(statMap.get(UnitStatTag.RESEARCH_TIME));
                    textures[level.getLevel()] = statMap.get(UnitStatTag.TEXTURE);
                    models[level.getLevel()] = statMap.get(UnitStatTag.MODEL);
                }catch (Exception e) {
                    log.error("Problem reading in row in knightstats.tab for level: " + level, e);
                }
            }
        }
    }
}
