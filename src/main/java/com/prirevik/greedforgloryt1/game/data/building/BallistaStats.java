/*
 * Fills the ballista's public per-level stat arrays from ballistastats.tab when the class is first
 * initialized, reading rows keyed by BuildingLevel with DamageBuildingAltColumn as the column
 * enum. The arrays are sized from ballistaMaxLevel (SEVEN) plus one, giving length 8, so a level's
 * number is its index and slot 0 is never written. Each row is converted field by field: integers
 * through Integer.parseInt, build time through StatParsers.parseDuration into milliseconds, and
 * text columns stored as they are.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class BallistaStats {
	
	private static final Log log = Logs.getLog();
	
	private static final BuildingLevel maxLevelStat = BuildingLevel.ballistaMaxLevel;
	
	/**
	 * No instance state; the constructor leaves the static arrays untouched.
	 */
	public BallistaStats() { }
	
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
		Map<BuildingLevel, Map<DamageBuildingAltColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(BallistaStats.class) + "ballistastats.tab", DamageBuildingAltColumn.class, BuildingLevel.class);
		
		for (BuildingLevel level : BuildingLevel.values()) {
					
			Map<DamageBuildingAltColumn, String> row = table.get(level);
			
			if (row == null) {
				// Having no row for levels above SEVEN is normal, so only a missing row for levels
				// 1 to 7 is logged.
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in ballistastats.tab for " + level);
				}
                continue;
			}

            try {				
                damages[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingAltColumn.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingAltColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingAltColumn.COST));
                // A cell such as "45 s" becomes 45000 ms. A bad unit throws and skips the rest of
                // this row.
                buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(DamageBuildingAltColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingAltColumn.EXP));
                texture[level.getLevel()] = row.get(DamageBuildingAltColumn.TEXTURE);
                model[level.getLevel()] = row.get(DamageBuildingAltColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(row.get(DamageBuildingAltColumn.KEEP_LEVEL));
                
                groundTexture[level.getLevel()] = row.get(DamageBuildingAltColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = row.get(DamageBuildingAltColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = row.get(DamageBuildingAltColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()] = row.get(DamageBuildingAltColumn.BUILD_GROUND);
                
            } catch (Exception e) {
                // An error stops only the current row: earlier columns keep their parsed values,
                // later ones keep their defaults, and the loop moves on to the next level.
                log.error("Problem reading in row in ballistastats.tab for level: " + level, e);
            }
		}
	}
}
