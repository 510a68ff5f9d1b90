/*
 * Reads per-level war camp statistics once, during class initialization, from warcampstats.tab in
 * this class's package into parallel public arrays indexed by BuildingLevel.getLevel(). The static
 * block gets a table keyed by level and then by WarCampStatColumn, visits every BuildingLevel and
 * converts each cell. Errors are logged rather than thrown, so class loading still succeeds on bad
 * data and the affected slots keep their defaults.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class WarCampStats {
    private static final Log log = Logs.getLog();
    /**
     * Highest level the arrays hold; each array gets lastLevel.getLevel() + 1 slots, so every
     * index from 0 up to that level is valid.
     */
    private static final BuildingLevel lastLevel = BuildingLevel.sixLevelTwo;

    public static final int[] hp = new int[lastLevel.getLevel() + 1];
    public static final int[] cost = new int[lastLevel.getLevel() + 1];
    public static final long[] time = new long[lastLevel.getLevel() + 1];
    public static final int[] exp = new int[lastLevel.getLevel() + 1];
    public static final String[] texture = new String[lastLevel.getLevel() + 1];
    public static final String[] model = new String[lastLevel.getLevel() + 1];
    public static final int[] keepLevel = new int[lastLevel.getLevel() + 1];
    public static final int[] capacity = new int[lastLevel.getLevel() + 1];
    public static final String[] groundTexture = new String[lastLevel.getLevel() + 1];
    public static final String[] buildModel = new String[lastLevel.getLevel() + 1];
    public static final String[] buildTexture = new String[lastLevel.getLevel() + 1];
    public static final String[] buildGround = new String[lastLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<WarCampStatColumn, String>> tmp = TsvLoader.loadTable(TsvLoader.packagePathOf(WarCampStats.class)
                        + "warcampstats.tab",
                WarCampStatColumn.class, BuildingLevel.class);
        // All levels are visited, not only those up to lastLevel, so the range check below decides
        // which absent rows count as errors.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<WarCampStatColumn, String> data = tmp.get(level);
            if (data == null) {
                // An absent row above lastLevel is skipped quietly; one at or below it is logged
                // and leaves that index at 0 or null.
                if (level.getLevel() <= lastLevel.getLevel()) {
                    log.error("Missing row in warcampstats.tab for " + String.valueOf(level));
                }
                continue;
            }
            // Slots are filled in order, so a failure partway keeps the earlier values: if COST
            // fails to parse, hp is already set while cost and every later slot stay 0 or null.
            try {
                hp[level.getLevel()] = Integer.parseInt(data.get(WarCampStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(data.get(WarCampStatColumn.COST));
                // Only the duration column goes through StatParsers.parseDuration, and its result
                // is stored as a long.
                time[level.getLevel()] = StatParsers.parseDuration(data.get(WarCampStatColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(data.get(WarCampStatColumn.EXP));
                // Text columns are stored as returned by the map, so an absent cell becomes null
                // here instead of raising an exception.
                texture[level.getLevel()] = data.get(WarCampStatColumn.TEXTURE);
                model[level.getLevel()] = data.get(WarCampStatColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(data.get(WarCampStatColumn.KEEP_LEVEL));
                capacity[level.getLevel()] = Integer.parseInt(data.get(WarCampStatColumn.CAPACITY));
                groundTexture[level.getLevel()] = data.get(WarCampStatColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = data.get(WarCampStatColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = data.get(WarCampStatColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()] = data.get(WarCampStatColumn.BUILD_GROUND);
            } catch (Exception ex) {
                log.error("Problem reading in row in warcampstats.tab for level: " + String.valueOf(level), ex);
            }
        }
    }
}
