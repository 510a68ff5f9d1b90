/*
 * Loads the texture and model paths for each level of the human worker from humanworkerstats.tab
 * into two public arrays indexed by BuildingLevel.getLevel(). This happens once, in the static
 * block, when the class initializes. Levels with no row keep null. No cell is parsed; each is
 * stored as the raw string.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class HumanWorkerStats {
    private static final Log log = Logs.getLog();

    // The max level constant, we use this to figure out how large our arrays need to be.
    private static final BuildingLevel maxLevel = BuildingLevel.threeLevelThree;

    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitAssetPath, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(HumanWorkerStats.class) + "humanworkerstats.tab", UnitAssetPath.class,
                                                                                   BuildingLevel.class);

        // Visits every BuildingLevel, relying on the null check to skip levels past maxLevel
        // quietly.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitAssetPath, String> row = table.get(level);
            if (row == null) {
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in humanworkerstats.tab for " + level);
                }
                continue;
            }
            // Nothing here parses, but a row for a level above maxLevel still throws
            // ArrayIndexOutOfBoundsException on the store, and the catch logs it.
            try {
                textures[level.getLevel()] = row.get(UnitAssetPath.TEXTURE);
                models[level.getLevel()] = row.get(UnitAssetPath.MODEL);
            } catch (Exception e) {
                log.error("Problem reading in row in humanworkerstats.tab for level: " + level, e);
            }
        }
    }
}
