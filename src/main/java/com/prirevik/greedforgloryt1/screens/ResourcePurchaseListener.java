/*
 * Handles a tap on a gold or iron treasure card by looking up localized prompt text for that offer
 * and showing a confirmation popup on the game stage. Each of the six offer types maps to its own
 * body key and to either the gold or the iron title key. ResourcePurchaseConfirm receives this
 * listener, the offer type and the popup, and handles the player's answer.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.TreasureCardHandler;

class ResourcePurchaseListener implements TreasureCardHandler {
		final BuildScreen screen;
		
		ResourcePurchaseListener(BuildScreen screen) {
			this.screen = screen;
		}
		
		@Override
		public void onSelect(final ActionType treasureType) {
	      String body;
	      String title;
	      switch (treasureType) {
	         case TEN_GOLD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_TEN_GOLD");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_GOLD");
	            break;
	         case HALF_GOLD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_HALF_GOLD");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_GOLD");
	            break;
	         case FILL_GOLD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_FILL_GOLD");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_GOLD");
	            break;
	         case TEN_IRON:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_TEN_IRON");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_IRON");
	            break;
	         case HALF_IRON:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_HALF_IRON");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_IRON");
	            break;
	         case FILL_IRON:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_FILL_IRON");
	            title = Localization.getGenericString("PURCHASE_PROMPT_TITLE_IRON");
	            break;
	         // Any other action type returns without showing a popup.
	         default:
	            return;
	      }
	      // A null localized body also shows nothing; the title is not checked.
	      if (body != null) {
		      // The popup is built with the screen's base skin, not skin4.
		      final ConfirmPopup popup = new ConfirmPopup(screen.game, title, screen.skin, "popup_info", body);
		      popup.setHandler(new ResourcePurchaseConfirm(this, treasureType, popup));
		      popup.show(screen.game.getStage());
	      }
		}
	}
