/*
 * Loads this storage building's per-level stats from ironstockpilestats.tab, which sits beside the
 * class, into parallel public arrays indexed by level. The static block runs once, on first access
 * to the class, and walks every BuildingLevel in enum order. Each row found is parsed column by
 * column into the slot for its level. Missing rows and rows that fail to parse are only logged, so
 * loading never aborts, and the affected slots stay 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class IronStockpileStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Fixes the size of every array below as tier.getLevel() + 1, so index n holds level n. A
	 * getLevel() of 4, for example, means slots 0 to 4.
	 */
	private static final BuildingLevel tier = BuildingLevel.nineLevelThree;

	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final int[] buildCost = new int[tier.getLevel() + 1];
	public static final long[] buildTime = new long[tier.getLevel() + 1];
	public static final int[] experience = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final int[] keepLevel = new int[tier.getLevel() + 1];
	public static final int[] capacity = new int[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];
	public static final String[] buildModel = new String[tier.getLevel() + 1];
	public static final String[] buildTexture = new String[tier.getLevel() + 1];
	public static final String[] buildGround = new String[tier.getLevel() + 1];

	static {
		Map<BuildingLevel, Map<CapacityStatAltColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(IronStockpileStats.class) + "ironstockpilestats.tab", CapacityStatAltColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<CapacityStatAltColumn, String> values = map.get(row);
			if (values == null) {
				// Levels above the tier have no slot, so their absence is not an error.
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in ironstockpilestats.tab for " + row);
				}
				continue;
			}
			// One try per row keeps a bad cell from stopping later levels. Slots of this level
			// already written before the failure keep their values.
			try {
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(CapacityStatAltColumn.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(CapacityStatAltColumn.COST));
				buildTime[row.getLevel()] = StatParsers.parseDuration(values.get(CapacityStatAltColumn.TIME));
				experience[row.getLevel()] = Integer.parseInt(values.get(CapacityStatAltColumn.EXP));
				texture[row.getLevel()] = values.get(CapacityStatAltColumn.TEXTURE);
				model[row.getLevel()] = values.get(CapacityStatAltColumn.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(CapacityStatAltColumn.KEEP_LEVEL));
				capacity[row.getLevel()] = Integer.parseInt(values.get(CapacityStatAltColumn.CAPACITY));
				groundTexture[row.getLevel()] = values.get(CapacityStatAltColumn.GROUND_TEXTURE);
				buildModel[row.getLevel()] = values.get(CapacityStatAltColumn.BUILD_MODEL);
				buildTexture[row.getLevel()] = values.get(CapacityStatAltColumn.BUILD_TEXTURE);
				buildGround[row.getLevel()] = values.get(CapacityStatAltColumn.BUILD_GROUND);
			} catch (Exception e) {
				log.error("Problem reading in row in ironstockpilestats.tab for level: " + row, e);
			}
		}
	}

}
