/*
 * Loads a damage-dealing tower's per-level stats from javelintowerstats.tab into parallel public
 * arrays, one slot per level. The static block fills them on first use of the class, reading one
 * row per BuildingLevel. Absent rows within the tier and parse failures are logged, not thrown,
 * leaving those slots at 0 or null.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class JavelinTowerStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Array length is tier.getLevel() + 1, so each level is its own index.
	 */
	private static final BuildingLevel tier = BuildingLevel.sevenLevel;

	public static final int[] damage = new int[tier.getLevel() + 1];
	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final int[] buildCost = new int[tier.getLevel() + 1];
	public static final long[] buildTime = new long[tier.getLevel() + 1];
	public static final int[] experience = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final int[] keepLevel = new int[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];

	static {
		Map<BuildingLevel, Map<DamageStatAltColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(JavelinTowerStats.class) + "javelintowerstats.tab", DamageStatAltColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<DamageStatAltColumn, String> values = map.get(row);
			if (values == null) {
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in javelintowerstats.tab for " + row);
				}
				continue;
			}
			// DAMAGE is parsed first, so a bad damage cell leaves every other slot of this level
			// unset. Integer.parseInt rejects null and non-numeric text with
			// NumberFormatException.
			try {
				damage[row.getLevel()] = Integer.parseInt(values.get(DamageStatAltColumn.DAMAGE));
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(DamageStatAltColumn.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(DamageStatAltColumn.COST));
				buildTime[row.getLevel()] = StatParsers.parseDuration(values.get(DamageStatAltColumn.TIME));
				experience[row.getLevel()] = Integer.parseInt(values.get(DamageStatAltColumn.EXP));
				texture[row.getLevel()] = values.get(DamageStatAltColumn.TEXTURE);
				model[row.getLevel()] = values.get(DamageStatAltColumn.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(DamageStatAltColumn.KEEP_LEVEL));
				groundTexture[row.getLevel()] = values.get(DamageStatAltColumn.GROUND_TEXTURE);
			} catch (Exception e) {
				log.error("Problem reading in row in javelintowerstats.tab for level: " + row, e);
			}
		}
	}

}
