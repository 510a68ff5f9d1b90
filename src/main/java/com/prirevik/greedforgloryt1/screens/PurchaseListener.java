/*
 * Routes a link click from the build screen into a store purchase for the given product and
 * tracking ids, then warns if that product still shows as owned.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.store.Store;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;
import com.prirevik.greedforgloryt1.ui.ExternalLinkHandler;

class PurchaseListener implements ExternalLinkHandler {
		final BuildScreen screen;
		
		PurchaseListener(BuildScreen screen) {
			this.screen = screen;
		}
		
		@Override
		public void openLink(String productId, String trackingId) {
			Store appInterface = screen.game.getPlatformInfo();
			// With no store from the platform, the click is silently ignored.
			if (appInterface == null) {
				return;
			}
			appInterface.purchase(productId, trackingId);
			// Checked only after the purchase request is made.
			if (appInterface.getOwnedSkus().contains(productId)) {
				ErrorPopup.show("Please wait for the last purchase to complete" + " before buying this again.", false);
			}
		}
	}
