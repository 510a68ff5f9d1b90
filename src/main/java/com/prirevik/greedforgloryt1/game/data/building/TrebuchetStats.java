/*
 * Loads a tower's per-level combat, build and visual stats from trebuchetstats.tab into parallel
 * public arrays indexed by level. The static block runs once, when the class is first used, and
 * visits every BuildingLevel. For each level it copies or parses that row's cells into the
 * matching slots. Rows that are missing within the tier, or that fail to parse, are logged and
 * left as 0 or null, so class loading always completes.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class TrebuchetStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Every array has tier.getLevel() + 1 slots. A getLevel() of 3, for example, allows levels 0
	 * to 3.
	 */
	private static final BuildingLevel tier = BuildingLevel.fourLevel;

	public static final int[] damage = new int[tier.getLevel() + 1];
	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final int[] buildCost = new int[tier.getLevel() + 1];
	public static final long[] buildTime = new long[tier.getLevel() + 1];
	public static final int[] experience = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final int[] keepLevel = new int[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];
	public static final String[] buildModel = new String[tier.getLevel() + 1];
	public static final String[] buildTexture = new String[tier.getLevel() + 1];
	public static final String[] buildGround = new String[tier.getLevel() + 1];

	static {
		Map<BuildingLevel, Map<DamageTowerStatColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(TrebuchetStats.class) + "trebuchetstats.tab", DamageTowerStatColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<DamageTowerStatColumn, String> values = map.get(row);
			if (values == null) {
				// Missing rows are reported only for levels that have a slot.
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in trebuchetstats.tab for " + row);
				}
				continue;
			}
			// Cells are assigned in column order, so an exception midway keeps the slots already
			// set for this level. The remaining slots of that level stay at their defaults.
			try {
				damage[row.getLevel()] = Integer.parseInt(values.get(DamageTowerStatColumn.DAMAGE));
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(DamageTowerStatColumn.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(DamageTowerStatColumn.COST));
				buildTime[row.getLevel()] = StatParsers.parseDuration(values.get(DamageTowerStatColumn.TIME));
				experience[row.getLevel()] = Integer.parseInt(values.get(DamageTowerStatColumn.EXP));
				texture[row.getLevel()] = values.get(DamageTowerStatColumn.TEXTURE);
				model[row.getLevel()] = values.get(DamageTowerStatColumn.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(DamageTowerStatColumn.KEEP_LEVEL));
				groundTexture[row.getLevel()] = values.get(DamageTowerStatColumn.GROUND_TEXTURE);
				buildModel[row.getLevel()] = values.get(DamageTowerStatColumn.BUILD_MODEL);
				buildTexture[row.getLevel()] = values.get(DamageTowerStatColumn.BUILD_TEXTURE);
				buildGround[row.getLevel()] = values.get(DamageTowerStatColumn.BUILD_GROUND);
			} catch (Exception e) {
				log.error("Problem reading in row in trebuchetstats.tab for level: " + row, e);
			}
		}
	}

}
