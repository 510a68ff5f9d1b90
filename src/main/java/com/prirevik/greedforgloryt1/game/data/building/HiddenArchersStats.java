/*
 * Builds the hidden archers' per-level stat arrays from hiddenarchersstats.tab when the class
 * initializes, with DamageStatColumn naming the columns. hiddenArchersMaxLevel is SIX, so each
 * array has 7 slots: the index equals the level number and slot 0 keeps its default. Unlike
 * ArcherTowerStats and BallistaStats, there are no build model, build texture or build ground
 * columns.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class HiddenArchersStats {

	private static final Log log = Logs.getLog();
	
	/**
	 * Levels SEVEN and above have no slot, so a row for them fails on indexing and is logged as a
	 * read problem.
	 */
	private static final BuildingLevel maxLevelStat = BuildingLevel.hiddenArchersMaxLevel;
	
	public HiddenArchersStats() { }
	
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

	static {
		Map<BuildingLevel, Map<DamageStatColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(HiddenArchersStats.class) + "hiddenarchersstats.tab", DamageStatColumn.class, BuildingLevel.class);
		
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<DamageStatColumn, String> row = table.get(level);
			
			if (row == null) {
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					// Only a missing row for levels ONE to SIX is reported.
					log.error("Missing row in hiddenarchersstats.tab for " + level);
				}
				continue;
			}
			
            try {
            	
                damages[level.getLevel()] = Integer.parseInt(row.get(DamageStatColumn.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(row.get(DamageStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(DamageStatColumn.COST));
                // Stored in milliseconds; "10 m" gives 600000.
                buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(DamageStatColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(row.get(DamageStatColumn.EXP));
                texture[level.getLevel()] = row.get(DamageStatColumn.TEXTURE);
                model[level.getLevel()] = row.get(DamageStatColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(row.get(DamageStatColumn.KEEP_LEVEL));
                groundTexture[level.getLevel()] = row.get(DamageStatColumn.GROUND_TEXTURE);
                
            } catch (Exception e) {
                // Fields parsed before the failure keep their values; the rest stay 0 or null.
                log.error("Problem reading in row in hiddenarchersstats.tab for level: " + level, e);
            }
		}
	}
}
