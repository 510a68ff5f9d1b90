/*
 * Reads goldhoardstats.tab once during static initialization and copies each level's row, keyed by
 * CapacityStatColumn, into public arrays indexed by level number. goldHoardMaxLevel is NINE, so
 * the arrays have 10 slots: levels 1 to 9 fill their own index and slot 0 holds defaults.
 * Alongside the shared health, cost, time, experience, keepLevel and art columns, each level has a
 * capacity integer. Missing rows and parse errors are logged and leave the defaults in place.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class GoldHoardStats {
	
	private static final Log log = Logs.getLog();
	
	/**
	 * Changing this alias resizes every array below, since each has a length of the level plus
	 * one.
	 */
	private static final BuildingLevel maxLevelStat = BuildingLevel.goldHoardMaxLevel;
	
	public GoldHoardStats() { }
	
	// Define all the variables
	public static final int[] hp = new int[maxLevelStat.getLevel()+1];
	public static final int[] cost = new int[maxLevelStat.getLevel()+1];
	public static final long[] buildTime = new long[maxLevelStat.getLevel()+1];
	public static final int[] exp = new int[maxLevelStat.getLevel()+1];
	public static final String[] texture = new String[maxLevelStat.getLevel()+1];
	public static final String[] model = new String[maxLevelStat.getLevel()+1];
	public static final int[] keepLevel = new int[maxLevelStat.getLevel()+1];
	public static final int[] capacity = new int[maxLevelStat.getLevel()+1];
	public static final String[] groundTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildModel = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildGround = new String[maxLevelStat.getLevel()+1];

	static {
		Map<BuildingLevel, Map<CapacityStatColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(GoldHoardStats.class) + "goldhoardstats.tab", CapacityStatColumn.class, BuildingLevel.class);
		
		// All eleven enum values are checked; a level that has no row in the table yields null
		// here.
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<CapacityStatColumn, String> row = table.get(level);
			
			if (row == null) {
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in goldhoardstats.tab for " + level);
				}
                continue;
			}
			
            try {	
            
                hp[level.getLevel()] = Integer.parseInt(row.get(CapacityStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(CapacityStatColumn.COST));
                // For example, "1 d" becomes 86400000 ms.
                buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(CapacityStatColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(row.get(CapacityStatColumn.EXP));
                texture[level.getLevel()] = row.get(CapacityStatColumn.TEXTURE);
                model[level.getLevel()] = row.get(CapacityStatColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(row.get(CapacityStatColumn.KEEP_LEVEL));
                // Read after keepLevel, so a bad value earlier in the row leaves capacity at 0.
                capacity[level.getLevel()] = Integer.parseInt(row.get(CapacityStatColumn.CAPACITY));
                groundTexture[level.getLevel()] = row.get(CapacityStatColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = row.get(CapacityStatColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = row.get(CapacityStatColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()]  = row.get(CapacityStatColumn.BUILD_GROUND);
                
            } catch (Exception e) {
                // Rows for TEN or ELEVEN would also end here, because their index is past the last
                // slot, 9.
                log.error("Problem reading in row in goldhoardstats.tab for level: " + level, e);
            }
			
		}
	}
}
