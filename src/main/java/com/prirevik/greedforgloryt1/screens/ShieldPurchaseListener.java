/*
 * Handles a tap on a shield card by showing a confirmation popup whose body text depends on the
 * shield length and whose title is shared by all three lengths. ShieldPurchaseConfirm receives
 * this listener, the shield type and the popup, and acts on the answer.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.ShieldCardHandler;

class ShieldPurchaseListener implements ShieldCardHandler {
		final BuildScreen screen;
		
		ShieldPurchaseListener(BuildScreen screen) {
			this.screen = screen;
		}
		
		@Override
		public void onSelect(final ActionType shieldType) {
	      String body;
	      switch (shieldType) {
	         case BUY_ONE_DAY_SHIELD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_ONE_DAY_SHIELD");
	            break;
	         case BUY_ONE_WEEK_SHIELD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_ONE_WEEK_SHIELD");
	            break;
	         case BUY_TWO_DAY_SHIELD:
	            body = Localization.getGenericString("PURCHASE_PROMPT_BODY_TWO_DAY_SHIELD");
	            break;
	         // Unknown action types return with no popup, and a null body string likewise shows
	         // nothing.
	         default:
	            return;
	      }
	      
	      if (body != null) {
		      final ConfirmPopup popup = new ConfirmPopup(screen.game,  Localization.getGenericString("PURCHASE_PROMPT_TITLE_SHIELD"),screen.skin, "popup_info", body);
		      popup.setHandler(new ShieldPurchaseConfirm(this, shieldType, popup));
		      popup.show(screen.game.getStage());
	      }
		}
	}
