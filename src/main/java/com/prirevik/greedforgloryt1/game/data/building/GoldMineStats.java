/*
 * Loads gold mine stats per level from goldminestats.tab during static initialization, keyed by
 * ProducerStatColumn, into public arrays indexed by level number. The cap nineLevel is NINE,
 * giving arrays of length 10 with slot 0 unused. The PRODUCTION cell is read twice: once as a raw
 * hourly count and once converted to milliseconds per unit. Any failure is logged for that level
 * only.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class GoldMineStats {
	
	private static final Log log = Logs.getLog();
	
	/**
	 * nineLevel is the same constant as goldHoardMaxLevel, so both classes use 10-slot arrays.
	 */
	private static final BuildingLevel maxLevelStat = BuildingLevel.nineLevel;
	
	public GoldMineStats() { }
	
	// Define all the variables
	public static final int[] hp = new int[maxLevelStat.getLevel()+1];
	public static final int[] cost = new int[maxLevelStat.getLevel()+1];
	public static final long[] buildTime = new long[maxLevelStat.getLevel()+1];
	public static final int[] exp = new int[maxLevelStat.getLevel()+1];
	public static final String[] texture = new String[maxLevelStat.getLevel()+1];
	public static final String[] model = new String[maxLevelStat.getLevel()+1];
	public static final int[] keepLevel = new int[maxLevelStat.getLevel()+1];
	public static final int[] capacity = new int[maxLevelStat.getLevel()+1];
	/**
	 * Milliseconds between units, computed by StatParsers.parseMillisPerUnit.
	 */
	public static final long[] production = new long[maxLevelStat.getLevel()+1];
	public static final String[] groundTexture = new String[maxLevelStat.getLevel()+1];
	public static final int[] boostCost = new int[maxLevelStat.getLevel()+1];
	/**
	 * Holds the same PRODUCTION cell as production, kept as its integer per-hour value.
	 */
	public static final int[] productionRate = new int[maxLevelStat.getLevel()+1];
	public static final String[] buildModel = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildGround = new String[maxLevelStat.getLevel()+1];

	static {
		Map<BuildingLevel, Map<ProducerStatColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(GoldMineStats.class) + "goldminestats.tab", ProducerStatColumn.class, BuildingLevel.class);
		
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<ProducerStatColumn, String> row = table.get(level);
			
			if (row == null) {
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in goldminestats.tab for " + level);
				}
                continue;
			}

            try {				
				hp[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.HP));
				cost[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.COST));
				buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(ProducerStatColumn.TIME));
				exp[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.EXP));
				texture[level.getLevel()] = row.get(ProducerStatColumn.TEXTURE);
				model[level.getLevel()] = row.get(ProducerStatColumn.MODEL);
				keepLevel[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.KEEP_LEVEL));
				capacity[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.CAPACITY));
				// With a cell of "400", production becomes 3600 / 400 = 9.0 s, which is 9000 ms,
				// and the next line stores 400 in productionRate. A non-numeric cell throws here,
				// before productionRate is set.
				production[level.getLevel()] = StatParsers.parseMillisPerUnit(row.get(ProducerStatColumn.PRODUCTION));
				productionRate[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.PRODUCTION));
				groundTexture[level.getLevel()] = row.get(ProducerStatColumn.GROUND_TEXTURE);
				// Parsed after the production and art columns, so a failure above leaves boostCost
				// at 0.
				boostCost[level.getLevel()] = Integer.parseInt(row.get(ProducerStatColumn.BOOST_COST));
				buildModel[level.getLevel()] = row.get(ProducerStatColumn.BUILD_MODEL);
				buildTexture[level.getLevel()] = row.get(ProducerStatColumn.BUILD_TEXTURE);
				buildGround[level.getLevel()] = row.get(ProducerStatColumn.BUILD_GROUND);
                
            } catch (Exception e) {
                // Logged per level; the loop continues with the next BuildingLevel.
                log.error("Problem reading in row in goldminestats.tab for level: " + level, e);
            }
		}
	}
}
