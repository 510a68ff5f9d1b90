package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class IronQuarryStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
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
		Map<BuildingLevel, Map<Selection, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(IronQuarryStats.class) + "ironquarrystats.tab", Selection.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<Selection, String> values = map.get(row);
			if (values == null) {
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in ironquarrystats.tab for " + row);
				}
				continue;
			}
			try {
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(Selection.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(Selection.COST));
				buildTime[row.getLevel()] = StatParsers.parseDuration(values.get(Selection.TIME));
				experience[row.getLevel()] = Integer.parseInt(values.get(Selection.EXP));
				texture[row.getLevel()] = values.get(Selection.TEXTURE);
				model[row.getLevel()] = values.get(Selection.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(Selection.KEEP_LEVEL));
				capacity[row.getLevel()] = Integer.parseInt(values.get(Selection.CAPACITY));
				// the PRODUCTION column feeds both the per-unit time and the raw amount
				productionTime[row.getLevel()] = StatParsers.parseMillisPerUnit(values.get(Selection.PRODUCTION));
				productionAmount[row.getLevel()] = Integer.parseInt(values.get(Selection.PRODUCTION));
				groundTexture[row.getLevel()] = values.get(Selection.GROUND_TEXTURE);
				boostCost[row.getLevel()] = Integer.parseInt(values.get(Selection.BOOST_COST));
				buildModel[row.getLevel()] = values.get(Selection.BUILD_MODEL);
				buildTexture[row.getLevel()] = values.get(Selection.BUILD_TEXTURE);
				buildGround[row.getLevel()] = values.get(Selection.BUILD_GROUND);
			} catch (Exception e) {
				log.error("Problem reading in row in ironquarrystats.tab for level: " + row, e);
			}
		}
	}

}
