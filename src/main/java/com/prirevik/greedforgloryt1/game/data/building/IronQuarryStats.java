/*
 * Loads this producer building's per-level stats from ironquarrystats.tab, which sits in the
 * class's own package path, into parallel public arrays indexed by level. The static block runs
 * once, on first use of the class, after the arrays below have been created. It walks every
 * BuildingLevel, looks up that level's row, and parses each column into the array slot equal to
 * the level. Missing or unparseable rows are logged rather than thrown, so the class always
 * finishes loading and those slots keep 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class IronQuarryStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Highest level these arrays cover: each array gets tier.getLevel() + 1 slots, so a level
	 * indexes them directly. For example, a getLevel() of 5 gives slots 0 through 5.
	 */
	private static final BuildingLevel tier = BuildingLevel.nineLevelTwo;

	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final int[] buildCost = new int[tier.getLevel() + 1];
	public static final long[] buildTime = new long[tier.getLevel() + 1];
	public static final int[] experience = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final int[] keepLevel = new int[tier.getLevel() + 1];
	public static final int[] capacity = new int[tier.getLevel() + 1];
	public static final long[] productionTime = new long[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];
	public static final int[] boostCost = new int[tier.getLevel() + 1];
	public static final int[] productionAmount = new int[tier.getLevel() + 1];
	public static final String[] buildModel = new String[tier.getLevel() + 1];
	public static final String[] buildTexture = new String[tier.getLevel() + 1];
	public static final String[] buildGround = new String[tier.getLevel() + 1];

	static {
		// The outer map is keyed by level and each inner map by column enum, so a row is fetched
		// with map.get(level) and a cell with values.get(column).
		Map<BuildingLevel, Map<ProducerStatAltColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(IronQuarryStats.class) + "ironquarrystats.tab", ProducerStatAltColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<ProducerStatAltColumn, String> values = map.get(row);
			if (values == null) {
				// Only levels that fit in the arrays are reported as missing; absent rows for
				// higher levels are skipped without a log entry.
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in ironquarrystats.tab for " + row);
				}
				continue;
			}
			// Columns are written one by one, so a failure part way leaves this level's earlier
			// slots filled and its later slots at their defaults. Integer.parseInt throws
			// NumberFormatException on a null or non-numeric cell.
			try {
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.COST));
				buildTime[row.getLevel()] = StatParsers.parseDuration(values.get(ProducerStatAltColumn.TIME));
				experience[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.EXP));
				texture[row.getLevel()] = values.get(ProducerStatAltColumn.TEXTURE);
				model[row.getLevel()] = values.get(ProducerStatAltColumn.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.KEEP_LEVEL));
				capacity[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.CAPACITY));
				// the PRODUCTION column feeds both the per-unit time and the raw amount
				productionTime[row.getLevel()] = StatParsers.parseMillisPerUnit(values.get(ProducerStatAltColumn.PRODUCTION));
				productionAmount[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.PRODUCTION));
				groundTexture[row.getLevel()] = values.get(ProducerStatAltColumn.GROUND_TEXTURE);
				boostCost[row.getLevel()] = Integer.parseInt(values.get(ProducerStatAltColumn.BOOST_COST));
				buildModel[row.getLevel()] = values.get(ProducerStatAltColumn.BUILD_MODEL);
				buildTexture[row.getLevel()] = values.get(ProducerStatAltColumn.BUILD_TEXTURE);
				buildGround[row.getLevel()] = values.get(ProducerStatAltColumn.BUILD_GROUND);
			} catch (Exception e) {
				log.error("Problem reading in row in ironquarrystats.tab for level: " + row, e);
			}
		}
	}

}
