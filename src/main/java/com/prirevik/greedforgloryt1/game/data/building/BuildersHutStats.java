/*
 * Loads builder's hut stats for levels 1 to 5 from buildershutstats.tab into public arrays indexed
 * by level, using the WallStatColumn column set. Only health, cost and three art columns are read;
 * there is no build time or experience. The cap fiveLevel (FIVE) gives arrays of length 6 with
 * slot 0 unused.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;

/** Deals with the BuildersHut */
public class BuildersHutStats {
	
	private static final Log log = Logs.getLog();
	
	/** Highest level read from the table */
	private static final BuildingLevel maxLevelStat = BuildingLevel.fiveLevel;
	
	/**
	 * Nothing is held per instance; the constructor does not touch the static arrays.
	 */
	public BuildersHutStats() { }
	
	// Define all the variables
	public static final int[] hp = new int[maxLevelStat.getLevel()+1];
	public static final int[] cost = new int[maxLevelStat.getLevel()+1];
	public static final String[] texture = new String[maxLevelStat.getLevel()+1];
	public static final String[] model = new String[maxLevelStat.getLevel()+1];
	public static final String[] groundTexture = new String[maxLevelStat.getLevel()+1];

	static {
			
		Map<BuildingLevel, Map<WallStatColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(BuildersHutStats.class) + "buildershutstats.tab", WallStatColumn.class, BuildingLevel.class);
		
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<WallStatColumn, String> row = table.get(level);
			
			if (row == null) {
				// Rows for SIX and above may be absent without an error.
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in buildershutstats.tab for " + level);
				}

				continue;
			}
			
            try {
             
                hp[level.getLevel()] = Integer.parseInt(row.get(WallStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(WallStatColumn.COST));
                texture[level.getLevel()] = row.get(WallStatColumn.TEXTURE);
                model[level.getLevel()] = row.get(WallStatColumn.MODEL);
                groundTexture[level.getLevel()] = row.get(WallStatColumn.GROUND_TEXTURE);
                
            } catch (Exception e) {
                // A bad integer cell is logged here. Earlier columns of the row keep their values
                // and the rest stay at their defaults.
                log.error("Problem reading in row in buildershutstats.tab for level: " + level, e);
            }
			
		}
	}
}
