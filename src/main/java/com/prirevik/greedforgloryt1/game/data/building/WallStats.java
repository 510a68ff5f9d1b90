/*
 * Loads wall and wall-connector stats per level from wallstats.tab into public arrays indexed by
 * level, filled by the static block on first use of the class. Missing or unparseable rows are
 * logged and leave their slots at 0 or null. The two getters read the connector arrays by level.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;

public class WallStats  {

	private static final Log log = com.prirevik.logging.Logs.getLog();
	/**
	 * Arrays are sized tier.getLevel() + 1 so that index equals level.
	 */
	private static final BuildingLevel tier = BuildingLevel.sixLevelThree;

	public static final int[] hitPoints = new int[tier.getLevel() + 1];
	public static final int[] buildCost = new int[tier.getLevel() + 1];
	public static final String[] texture = new String[tier.getLevel() + 1];
	public static final String[] model = new String[tier.getLevel() + 1];
	public static final int[] keepLevel = new int[tier.getLevel() + 1];
	public static final String[] groundTexture = new String[tier.getLevel() + 1];
	public static final String[] connectorTexture = new String[tier.getLevel() + 1];
	public static final String[] connectorModel = new String[tier.getLevel() + 1];
	public static final String[] connectorGround = new String[tier.getLevel() + 1];

	static {
		Map<BuildingLevel, Map<ConnectorStatColumn, String>> map = TsvLoader.loadTable(TsvLoader.packagePathOf(WallStats.class) + "wallstats.tab", ConnectorStatColumn.class, BuildingLevel.class);

		for (BuildingLevel row : BuildingLevel.values()) {
			Map<ConnectorStatColumn, String> values = map.get(row);
			if (values == null) {
				if (row.getLevel() <= tier.getLevel()) {
					log.error("Missing row in wallstats.tab for " + row);
				}
				continue;
			}
			try {
				hitPoints[row.getLevel()] = Integer.parseInt(values.get(ConnectorStatColumn.HP));
				buildCost[row.getLevel()] = Integer.parseInt(values.get(ConnectorStatColumn.COST));
				texture[row.getLevel()] = values.get(ConnectorStatColumn.TEXTURE);
				model[row.getLevel()] = values.get(ConnectorStatColumn.MODEL);
				keepLevel[row.getLevel()] = Integer.parseInt(values.get(ConnectorStatColumn.KEEP_LEVEL));
				groundTexture[row.getLevel()] = values.get(ConnectorStatColumn.GROUND_TEXTURE);
				connectorTexture[row.getLevel()] = values.get(ConnectorStatColumn.CONNECTOR_TEXTURE);
				connectorModel[row.getLevel()] = values.get(ConnectorStatColumn.CONNECTOR_MODEL);
				connectorGround[row.getLevel()] = values.get(ConnectorStatColumn.CONNECTOR_GROUND);
			} catch (Exception e) {
				log.error("Problem reading in row in wallstats.tab for level: " + row, e);
			}
		}
	}

	/**
	 * Returns the connector texture with no bounds check. A level below 0 or above tier.getLevel()
	 * throws ArrayIndexOutOfBoundsException, and a level whose row was missing or failed returns
	 * null.
	 */
	public static String getConnectorTexture(int level) {
		return connectorTexture[level];
	}
	/**
	 * Same indexing and edge cases as getConnectorTexture, read from the connectorModel array.
	 */
	public static String getConnectorModel(int level) {
		return connectorModel[level];
	}
}
