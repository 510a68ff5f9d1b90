package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class DragonStats {
    private static final Log log = Logs.getLog();

    // The max level constant, we use this to figure out how large our arrays need to be.
    private static final BuildingLevel maxLevel = BuildingLevel.dragonMaxLevel;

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
        Map<BuildingLevel, Map<UnitStatSpec, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(DragonStats.class) + "dragonstats.tab", UnitStatSpec.class,
                                                                                      BuildingLevel.class);

        // Load in each row by building level.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatSpec, String> row = table.get(level);
            if (row == null) {
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in dragonstats.tab for " + level);
                }
                continue;
            }
            try {
                damage[level.getLevel()] = Integer.parseInt(row.get(UnitStatSpec.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(UnitStatSpec.HP));
                trainingCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatSpec.TRAINING_COST));
                researchCost[level.getLevel()] = Integer.parseInt(row.get(UnitStatSpec.RESEARCH_COST));

                libraryLevel[level.getLevel()] = Integer.parseInt(row.get(UnitStatSpec.LIBRARY_LEVEL));
                researchTime[level.getLevel()] = StatParsers.parseDuration(row.get(UnitStatSpec.RESEARCH_TIME));
                textures[level.getLevel()] = row.get(UnitStatSpec.TEXTURE);
                models[level.getLevel()] = row.get(UnitStatSpec.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in dragonstats.tab for level: " + level, e);
            }
        }

    }
}
