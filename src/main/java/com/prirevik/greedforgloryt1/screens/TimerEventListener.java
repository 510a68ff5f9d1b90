/*
 * Refreshes the gameplay screen's builder status when an effect-apply event targets
 * TIMER_TOTAL_TIME; every other target is ignored.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EffectApplyEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;

class TimerEventListener implements EventListener2 {
    final GameplayScreen gameScreen;

    TimerEventListener(GameplayScreen gameplayScreen) {
        this.gameScreen = gameplayScreen;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only EffectApplyEvent instances may be delivered here; any other type
        // throws ClassCastException.
        onTimerEvent((EffectApplyEvent) poolableEvent);
    }

    public void onTimerEvent(EffectApplyEvent actionEvent) {
        switch (actionEvent.getTarget()) {
            case TIMER_TOTAL_TIME:
                this.gameScreen.updateBuilderStatus();
                return;
            default:
                return;
        }
    }
}
