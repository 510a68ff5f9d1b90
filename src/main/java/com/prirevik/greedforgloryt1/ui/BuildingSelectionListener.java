package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.net.message.BuildingType;

public interface BuildingSelectionListener {
	/**
	 * Callback when a building is selected.
	 * @param building The selected building type
	 */
	public void onBuildingSelected(BuildingType building);
}
