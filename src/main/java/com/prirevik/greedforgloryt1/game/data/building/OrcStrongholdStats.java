/*
 * Loads only hit points and the three visual resources per level from orcstrongholdstats.tab into
 * public arrays. The static block fills them once, on first access to the class, and logs any
 * missing or malformed row instead of failing.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;

public class OrcStrongholdStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Arrays hold levels 0 through startLevel.getLevel(), indexed by level. Table rows for higher
	 * levels are read but have no slot.
	 */
	private static final BuildingLevel tier = BuildingLevel.startLevel;

	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];

	static {
		Map<BuildingLevel, Map<ProducerStatColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(OrcStrongholdStats.class) + "orcstrongholdstats.tab", ProducerStatColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<ProducerStatColumn, String> values = map.get(row);
			if (values == null) {
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in orcstrongholdstats.tab for " + row);
				}
				continue;
			}
			try {
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(ProducerStatColumn.HP));
				texture[row.getLevel()] = values.get(ProducerStatColumn.TEXTURE);
				model[row.getLevel()] = values.get(ProducerStatColumn.MODEL);
				groundTexture[row.getLevel()] = values.get(ProducerStatColumn.GROUND_TEXTURE);
			} catch (Exception e) {
				log.error("Problem reading in row in orcstrongholdstats.tab for level: " + row, e);
			}
		}
	}

}
