/*
 * Forwards each received event to the screen's showMessage. The cast assumes this listener only
 * receives PayloadEvents.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;

class CombatEventRelay implements EventListener2
{
    final BaseGameScreen screen;

    CombatEventRelay(BaseGameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent event)
    {
        handleEvent((PayloadEvent) event);
    }

    public void handleEvent(PayloadEvent p)
    {
        screen.showMessage(p);
    }
}
