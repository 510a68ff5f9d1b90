/*
 * Card selection handler that first returns the game to the main menu and then asks the main menu
 * screen to dispatch a builder for the chosen building type.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.ui.BuildingSelectionListener;

class BuildingSelectListener implements BuildingSelectionListener {
		final BuildScreen screen;
		
		BuildingSelectListener(BuildScreen screen) {
			this.screen = screen;
		}
		
		@Override
		public void onBuildingSelected(BuildingType type) {
			screen.game.returnToMainMenu();
			screen.game.getMainMenuScreen().dispatchBuilder(type);
		}
	}
