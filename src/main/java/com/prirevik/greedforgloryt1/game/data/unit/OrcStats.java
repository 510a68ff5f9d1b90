/*
 * Loads orc texture and model names for each building level from orcstats.tab when the class is
 * first initialised. It stores them in arrays sized to oneLevel and indexed by level number, and
 * UnitStats reads them for the ORC type. Levels with no row keep null.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;

public class OrcStats {

    private static final Log log = Logs.getLog();
    private static final BuildingLevel maxLevel = BuildingLevel.oneLevel;
    public static final String[] textures = new String[maxLevel.getLevel() + 1];
    public static final String[] models = new String[maxLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<UnitAssetRef, String>> statMaps = TsvLoader.loadTable(TsvLoader.packagePathOf(OrcStats.class) + "orcstats.tab",
                UnitAssetRef.class, BuildingLevel.class);

        for (BuildingLevel level : BuildingLevel.values()) {
            Map<UnitAssetRef, String> statMap = statMaps.get(level);

            if (statMap == null) {
                // Only levels up to oneLevel must have a row. A higher level with no row is
                // skipped without a log entry, while a higher level that has a row fails on the
                // array write and is logged by the catch.
                if (level.getLevel() <= maxLevel.getLevel()) {
                    log.error("Missing row in orcstats.tab for " + level);
                }
            } else {
                try {
                    textures[level.getLevel()] = statMap.get(UnitAssetRef.TEXTURE);
                    models[level.getLevel()] = statMap.get(UnitAssetRef.MODEL);
                }catch (Exception e) {
                    log.error("Problem reading in row in orcstats.tab for level: " + level, e);
                }
            }
        }
    }
}
