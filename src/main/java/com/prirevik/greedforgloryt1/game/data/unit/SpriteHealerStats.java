/*
 * Loads sprite healer stats for each building level from spritehealerstats.tab in a static
 * initialiser, into public arrays indexed by level number up to fourLevelNine. Each row's numeric
 * cells go through Integer.parseInt or StatParsers.parseDuration, and its texture and model names
 * are copied as they are. Levels with no row keep 0 or null in every array.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;

public class SpriteHealerStats {

    private static final Log log = Logs.getLog();
    /**
     * Sets the length of all eight arrays to getLevel()+1, so a level's number is its index.
     */
    private static final BuildingLevel maxLevel = BuildingLevel.fourLevelNine;
    public static final int[] damages = new int[maxLevel.getLevel() + 1];
    public static final int[] hps = new int[maxLevel.getLevel() + 1];
    public static final int[] trainingCosts = new int[maxLevel.getLevel() + 1];
    public static final int[] researchCosts = new int[maxLevel.getLevel() + 1];
    public static final int[] libraryLevels = new int[maxLevel.getLevel() + 1];
    public static final long[] researchTimes = new long[maxLevel.getLevel() + 1];
    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitStatSlot, String>> statMaps = TsvLoader.loadTable(TsvLoader.packagePathOf(SpriteHealerStats.class) + "spritehealerstats.tab",
                UnitStatSlot.class, BuildingLevel.class);

        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitStatSlot, String> statMap = statMaps.get(level);

            if (statMap == null) {
                // Levels above fourLevelNine may lack a row without an error being logged.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in spritehealerstats.tab for " + level);
                }
            } else {
                // A cell that fails to parse ends the row: arrays earlier in this list keep their
                // value for the level, and later ones keep their default. A row above the top
                // level throws on the first array write and is logged the same way.
                try {
                    damages[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatSlot.DAMAGE));
                    hps[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatSlot.HP));
                    trainingCosts[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatSlot.TRAINING_COST));
                    researchCosts[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatSlot.RESEARCH_COST));
                    libraryLevels[level.getLevel()] = Integer.parseInt(statMap.get(UnitStatSlot.LIBRARY_LEVEL));
                    researchTimes[level.getLevel()] = StatParsers.parseDuration(statMap.get(UnitStatSlot.RESEARCH_TIME));
                    textures[level.getLevel()] = statMap.get(UnitStatSlot.TEXTURE);
                    models[level.getLevel()] = statMap.get(UnitStatSlot.MODEL);
                }catch (Exception e) {
                    log.error("Problem reading in row in spritehealerstats.tab for level: " + level, e);
                }
            }
        }
    }
}
