/*
 * Loads the archer tower's per-level stats once, in the static initializer that runs on first use
 * of the class, and exposes them as public parallel arrays indexed by level number. The table path
 * is TsvLoader.packagePathOf for this class plus archertowerstats.tab, and it is read into a map
 * from BuildingLevel to a row keyed by DamageBuildingColumn. Each array has archerTowerMaxLevel
 * plus one slots: with SEVEN the length is 8, levels 1 to 7 fill their own index, and index 0
 * keeps its default of 0 or null. Missing rows and row parse failures are logged rather than
 * thrown, leaving the affected entries at their defaults.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class ArcherTowerStats {
	
	private static final Log log = Logs.getLog();
	
	/**
	 * Sets every array length below. It must be assigned before those arrays, which holds because
	 * static fields initialize in declaration order.
	 */
	private static final BuildingLevel maxLevelStat = BuildingLevel.archerTowerMaxLevel;
	
	/**
	 * Instances carry no state; all data lives in the static arrays.
	 */
	public ArcherTowerStats() { }
	
	// Define all the variables
	public static final int[] damages = new int[maxLevelStat.getLevel()+1];
	public static final int[] hp = new int[maxLevelStat.getLevel()+1];
	public static final int[] cost = new int[maxLevelStat.getLevel()+1];
	public static final long[] buildTime = new long[maxLevelStat.getLevel()+1];
	public static final int[] exp = new int[maxLevelStat.getLevel()+1];
	public static final String[] texture = new String[maxLevelStat.getLevel()+1];
	public static final String[] model = new String[maxLevelStat.getLevel()+1];
	public static final int[] keepLevel = new int[maxLevelStat.getLevel()+1];
	public static final String[] groundTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildModel = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildGround = new String[maxLevelStat.getLevel()+1];

	static {
		Map<BuildingLevel, Map<DamageBuildingColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(ArcherTowerStats.class) + "archertowerstats.tab", DamageBuildingColumn.class, BuildingLevel.class);
		
		// Walks all eleven levels, not only those up to the cap.
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<DamageBuildingColumn, String> row = table.get(level);
			
			if (row == null) {
				// Only a gap at or below the cap counts as an error; absent higher levels are
				// expected.
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in archertowerstats.tab for " + level);
				}

                continue;
			}

            try {				
                damages[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingColumn.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingColumn.COST));
                // A cell such as "2 m" becomes 120000 ms.
                buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(DamageBuildingColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingColumn.EXP));
                texture[level.getLevel()] = row.get(DamageBuildingColumn.TEXTURE);
                model[level.getLevel()] = row.get(DamageBuildingColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingColumn.KEEP_LEVEL));
                groundTexture[level.getLevel()] = row.get(DamageBuildingColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = row.get(DamageBuildingColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = row.get(DamageBuildingColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()]  = row.get(DamageBuildingColumn.BUILD_GROUND);
                
            } catch (Exception e) {
                // A row for a level above the cap also ends up here, since writing to index 8 or
                // higher throws ArrayIndexOutOfBoundsException. Fields assigned before the failing
                // one stay set.
                log.error("Problem reading in row in archertowerstats.tab for level: " + level, e);
            }
		}
	}
}
