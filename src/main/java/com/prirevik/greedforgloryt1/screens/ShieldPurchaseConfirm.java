/*
 * Handles the answer from a shield purchase confirmation popup. A yes buys the chosen shield type
 * for the city state, closes the popup and returns to the main menu. A no only closes the popup.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.building.ShieldActions;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;

class ShieldPurchaseConfirm implements ConfirmHandler {
		final ShieldPurchaseListener outer;
		final ActionType shieldType;
		final ConfirmPopup popup;
		
		ShieldPurchaseConfirm(ShieldPurchaseListener outer,ActionType shieldType, ConfirmPopup popup) {
			this.outer = outer;
			this.shieldType = shieldType;
			this.popup = popup;
		}
		@Override
		public void onChoice(boolean confirmed) {
			if (confirmed) {
				// Only the city state is passed here, not the world.
				ShieldActions.buyShield(shieldType,outer.screen.game.getCityState());
				popup.close();
				outer.screen.game.returnToMainMenu();
			}
			else {
				popup.close();
			}

		}
	}
