/*
 * Refreshes the gameplay screen's top-bar widgets when a city resource changes, choosing the
 * widget by the event's second value. The gold and iron bars are set, with the true flag, from the
 * city state's getLevel and getXp values. The diamond label shows the formatted getCoins count,
 * and the shield label shows the time left until getLastUpdate. Other resource types are ignored.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;

class ResourceChangeListener2 implements EventListener2 {
    final GameplayScreen gameScreen;
    final MainGame game;

    ResourceChangeListener2(GameplayScreen screen, MainGame mainGame) {
        this.gameScreen = screen;
        this.game = mainGame;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only PairEvent instances may be delivered here; any other type throws
        // ClassCastException.
        onResourceEvent((PairEvent) poolableEvent);
    }

    public void onResourceEvent(PairEvent wrapper) {
        int amount;
        switch (wrapper.getSecond()) {
            case GOLD:
                amount = this.game.getCityState().getLevel();
                this.gameScreen.goldBar.setValue(amount, true);
                return;
            case IRON:
                amount = this.game.getCityState().getXp();
                this.gameScreen.ironBar.setValue(amount, true);
                return;
            case DIAMONDS:
                this.gameScreen.diamondButton.getBar().setValue(BaseScreen.numberFormat.format(this.game.getCityState().getCoins()));
                return;
            case SHIELD_END_TIME:
                if (this.game.getCityState().getLastUpdate() > 0) {
                    // Remaining time is the stored end time minus now, both in relative time. For
                    // an end of 5000 and a now of 2000, 3000 is stored and passed to
                    // formatDuration with 2 as its second argument.
                    this.gameScreen.shieldTimeRemaining = this.game.getCityState().getLastUpdate() - ClockOffset.toRelativeTime(System.currentTimeMillis());
                    this.gameScreen.shieldButton.getBar().setValue(Localization.formatDuration(this.gameScreen.shieldTimeRemaining, 2));
                } else {
                    // An end time of zero or less means no shield, so the remaining time is zeroed
                    // and the label cleared.
                    this.gameScreen.shieldTimeRemaining = 0;
                    this.gameScreen.shieldButton.getBar().setValue("");
                }
                return;
            default:
                return;
        }
    }
}
