/*
 * Handles the answer from a treasure purchase confirmation popup. A yes runs the purchase against
 * the main menu's world and the city state, closes the popup and returns to the main menu. A no
 * only closes the popup.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.building.TreasureActions;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;

class ResourcePurchaseConfirm implements ConfirmHandler {
		final ResourcePurchaseListener outer;
		final ActionType resourceType;
		final ConfirmPopup popup;
		
		ResourcePurchaseConfirm(ResourcePurchaseListener outer,ActionType treasureType, ConfirmPopup popup) {
			this.outer = outer;
			this.resourceType = treasureType;
			this.popup = popup;
		}
		@Override
		public void onChoice(boolean confirmed) {
			if (confirmed) {
				// The world is read from the main menu screen, so that screen must already exist
				// when a yes arrives.
				TreasureActions.purchaseTreasureWithEvents(
	                  outer.screen.game.getMainMenuScreen().world, outer.screen.game.getCityState(),resourceType);
	            popup.close();
	            outer.screen.game.returnToMainMenu();
			}
			else {
				popup.close();
			}

		}
	}
