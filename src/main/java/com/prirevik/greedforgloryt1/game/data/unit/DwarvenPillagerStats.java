package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class DwarvenPillagerStats {
    private static final Log log = Logs.getLog();

    // The max level constant, we use this to figure out how large our arrays need to be.
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelFour;

    // These are all of the values we need to keep track of, each will have an array based on the max level constant.
    public static final int[] damage = new int[maxLevel.getLevel() + 1];
    public static final int[] hp = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCost = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCost = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevel = new int[maxLevel.getLevel() + 1];

    public static final long[] researchTime = new long[maxLevel.getLevel() + 1];

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        // First load in our table, with each row containing a map of columns to strings.
        Map<BuildingLevel, Map<UnitStatEntry, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(DwarvenPillagerStats.class) + "dwarvenpillagerstats.tab", UnitStatEntry.class,
                                                                                      BuildingLevel.class);

        // Load in each row by building level.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatEntry, String> row = table.get(level);
            if (row == null) {
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in dwarvenpillagerstats.tab for " + level);
                }
                continue;
            }
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatEntry.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatEntry.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatEntry.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatEntry.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatEntry.LIBRARY_LEVEL));
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatEntry.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatEntry.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatEntry.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in dwarvenpillagerstats.tab for level: " + level, e);
            }
        }

    }
}
