/*
 * Handles the answer to a rate-the-app confirm popup. On yes it opens the store page when a URL
 * opener exists, sends a rated-app message and applies a 50-diamond change to the city state;
 * either answer closes the popup.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.UrlOpener;
import com.prirevik.greedforgloryt1.game.building.ResourceCost;
import com.prirevik.greedforgloryt1.net.message.RatedAppMessage;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;

class RateAppCallback implements ConfirmHandler {
    final GameplayScreen screen;
    final ConfirmPopup   finishCallback;

    RateAppCallback(GameplayScreen validationScreen, ConfirmPopup closePopup) {
        this.screen = validationScreen;
        this.finishCallback = closePopup;
    }

    @Override
    public void onChoice(boolean canDowngrade) {
        if (canDowngrade) {
            UrlOpener info = screen.game.getUrlOpenerInstance();
            // A missing opener only skips the link; the server message and the diamond change
            // still happen.
            if (info != null) {
                info.openUrl("market://details?id=YOUR_APP_ID");
            }
            screen.game.getNetworkMessenger().sendMessage(new RatedAppMessage());

            try {
                ResourceCost.deduct(screen.game.getCityState(), ResourceType.DIAMONDS, -50, "rated app");
            } catch (ClientErrorCodeException e) {
                e.printStackTrace();
            }
            finishCallback.close();
        } else {
            finishCallback.close();
        }
    }
}
