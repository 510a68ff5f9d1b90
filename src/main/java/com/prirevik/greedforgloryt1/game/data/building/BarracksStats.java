/*
 * Holds barracks stats per level, loaded from barracksstats.tab by the static initializer on first
 * use and stored in public arrays whose index equals the level number. The cap is barracksMaxLevel
 * (SEVEN), so each array has 8 slots and slot 0 stays at its default. Besides the health, cost,
 * time, experience, keepLevel and art columns, each row supplies a unitQueue integer and an
 * unlocked UnitType. Failures are logged per row and do not stop the remaining levels from
 * loading.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Map;

import org.apache.commons.logging.Log;

public class BarracksStats {
	
	private static final Log log = Logs.getLog();
	
	private static final BuildingLevel maxLevelStat = BuildingLevel.barracksMaxLevel;
	
	public BarracksStats() { }
	
	// Define all the variables
	public static final int[] hp = new int[maxLevelStat.getLevel()+1];
	public static final int[] cost = new int[maxLevelStat.getLevel()+1];
	public static final long[] buildTime = new long[maxLevelStat.getLevel()+1];
	public static final int[] exp = new int[maxLevelStat.getLevel()+1];
	public static final String[] texture = new String[maxLevelStat.getLevel()+1];
	public static final String[] model = new String[maxLevelStat.getLevel()+1];
	public static final int[] keepLevel = new int[maxLevelStat.getLevel()+1];
	public static final int[] unitQueue = new int[maxLevelStat.getLevel()+1];
	/**
	 * Filled with UnitType.valueOf, so a table cell must spell a UnitType constant exactly,
	 * including case.
	 */
	public static final UnitType[] unlockedUnit = new UnitType[maxLevelStat.getLevel()+1];
	public static final String[] groundTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildModel = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildTexture = new String[maxLevelStat.getLevel()+1];
	public static final String[] buildGround = new String[maxLevelStat.getLevel()+1];

	static {
		Map<BuildingLevel, Map<BarracksStatColumn, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(BarracksStats.class) + "barracksstats.tab", BarracksStatColumn.class, BuildingLevel.class);
		
		for (BuildingLevel level : BuildingLevel.values()) {
			Map<BarracksStatColumn, String> row = table.get(level);
			
			if (row == null) {
				// Only levels ONE to SEVEN are expected to have rows.
				if (level.getLevel() <= maxLevelStat.getLevel()) {
					log.error("Missing row in barracksstats.tab for " + level);
				}
                continue;
			}

            try {				
                hp[level.getLevel()] = Integer.parseInt(row.get(BarracksStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(row.get(BarracksStatColumn.COST));
                // Parsed into milliseconds; "2 h" gives 7200000.
                buildTime[level.getLevel()] = StatParsers.parseDuration(row.get(BarracksStatColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(row.get(BarracksStatColumn.EXP));
                texture[level.getLevel()] = row.get(BarracksStatColumn.TEXTURE);
                model[level.getLevel()] = row.get(BarracksStatColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(row.get(BarracksStatColumn.KEEP_LEVEL));
                unitQueue[level.getLevel()] = Integer.parseInt(row.get(BarracksStatColumn.UNIT_QUEUE));
                // An unknown name throws IllegalArgumentException, which is caught below. That
                // leaves this level's unlockedUnit null and the later columns at their defaults.
                unlockedUnit[level.getLevel()] = UnitType.valueOf(row.get(BarracksStatColumn.UNLOCKED_UNIT));
                groundTexture[level.getLevel()] = row.get(BarracksStatColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = row.get(BarracksStatColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = row.get(BarracksStatColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()]  = row.get(BarracksStatColumn.BUILD_GROUND);
                
            } catch (Exception e) {
                // Any exception from parsing, or from a level above the cap indexing past the
                // arrays, is logged here and the loop continues.
                log.error("Problem reading in row in barracksstats.tab for level: " + level, e);
            }
		}
	}
}
