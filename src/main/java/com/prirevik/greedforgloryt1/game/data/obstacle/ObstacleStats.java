/*
 * Loads the stats for each obstacle type once, when the class is first initialized, from
 * obstaclestats.tab in this package, and serves them through static getters. The static block
 * reads the table as rows keyed by ObstacleType with cells keyed by ObstacleColumn. It parses each
 * cell into its own EnumMap, and the getters look the type up in those maps. The static block
 * finishes before any getter can run, so there is no lazy loading. A type whose row was missing or
 * failed to parse lacks some or all entries.
 */
package com.prirevik.greedforgloryt1.game.data.obstacle;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import com.prirevik.logging.Logs;
import org.apache.commons.logging.Log;

public class ObstacleStats {
    private static final Log log = Logs.getLog();

    /**
     * Grid footprint per type, stored as the pair returned by StatParsers.parseGridSize.
     */
    private static final Map<ObstacleType, AssetEntry<Integer, Integer>> sizes = new EnumMap<>(ObstacleType.class);
    /**
     * Removal duration as returned by StatParsers.parseDuration; getRemovalTime unboxes it.
     */
    private static final Map<ObstacleType, Long>         removalTimes = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, Integer>      exps = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, Integer>      removalCosts = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, ResourceType> costTypes = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, Float>        respawnWeights = new EnumMap<>(ObstacleType.class);

    /**
     * Asset path strings are stored exactly as the table gives them, without parsing.
     */
    private static final Map<ObstacleType, String>      textures = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, String>      models = new EnumMap<>(ObstacleType.class);
    private static final Map<ObstacleType, String>      groundTextures = new EnumMap<>(ObstacleType.class);

    private static final Set<ObstacleType> vegetationTypes = EnumSet.of(
            ObstacleType.BUSH,
            ObstacleType.STUMP_1,
            ObstacleType.STUMP_2,
            ObstacleType.TREE_1,
            ObstacleType.TREE_2,
            ObstacleType.TREE_3
    );

    static {
        Map<ObstacleType, Map<ObstacleColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(ObstacleStats.class) + "obstaclestats.tab", ObstacleColumn.class,
                                                                                         ObstacleType.class);

        // Iterates the enum rather than the table, so each type is checked exactly once and a type
        // absent from the file is logged instead of being silently skipped.
        for (ObstacleType type : ObstacleType.values()) {
            Map<ObstacleColumn, String> row = table.get(type);
            if (row == null) {
                log.error("Missing row in obstaclestats.tab for " + type);
                continue;
            }
            // The puts run in column order, so a failure part way leaves the type in the earlier
            // maps only. For example, a bad EXP cell keeps its size and removal time but drops its
            // cost, cost type, weight and asset paths.
            try {
                sizes.put(type, StatParsers.parseGridSize(row.get(ObstacleColumn.SIZE)));
                removalTimes.put(type, StatParsers.parseDuration(row.get(ObstacleColumn.REMOVAL_TIME)));
                exps.put(type, Integer.parseInt(row.get(ObstacleColumn.EXP)));
                removalCosts.put(type, Integer.parseInt(row.get(ObstacleColumn.REMOVAL_COST)));
                // ResourceType.valueOf needs the cell to match a constant name exactly, otherwise
                // it throws IllegalArgumentException, which the catch below logs.
                costTypes.put(type, ResourceType.valueOf(row.get(ObstacleColumn.COST_TYPE)));
                respawnWeights.put(type, Float.parseFloat(row.get(ObstacleColumn.RESPAWN_WEIGHT)));
                textures.put(type, row.get(ObstacleColumn.TEXTURE));
                models.put(type, row.get(ObstacleColumn.MODEL));
                groundTextures.put(type, row.get(ObstacleColumn.GROUND_TEXTURE));
            } catch (Exception e) {
                log.error("Problem reading in row in obstaclestats.tab for type: " + type, e);
            }
        }

    }

    /**
     * Returns null rather than throwing for a type with no size entry, as the other
     * object-returning getters also do.
     */
    public static AssetEntry<Integer, Integer> getSize(ObstacleType type) {
        return sizes.get(type);
    }

    /**
     * Unboxes the stored Long, so a type with no removal-time entry throws NullPointerException
     * instead of returning a default.
     */
    public static long getRemovalTime(ObstacleType type) {
        return removalTimes.get(type).longValue();
    }

    /**
     * Same unboxing as getRemovalTime: a missing entry throws NullPointerException.
     */
    public static int getExp(ObstacleType type) {
        return exps.get(type).intValue();
    }

    /**
     * Also unboxes, so a type whose row failed before REMOVAL_COST throws NullPointerException
     * here.
     */
    public static int getRemovalCost(ObstacleType type) {
        return removalCosts.get(type).intValue();
    }

    public static ResourceType getCostType(ObstacleType type) { return costTypes.get(type); }

    public static String getModel(ObstacleType type) {
        return models.get(type);
    }

    public static String getTexture(ObstacleType type) {
        return textures.get(type);
    }

    public static String getGroundTexture(ObstacleType type) { return groundTextures.get(type); }
}
