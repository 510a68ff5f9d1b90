/*
 * Turns a spell target event into a projectile view: the event's spell is cast to BasicProjectile
 * and, when present, handed to gameState.createProjectileView.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.SpellTargetEvent;
import com.prirevik.greedforgloryt1.game.world.BasicProjectile;

class LootCollectRelay implements EventListener2
{
    final BaseGameScreen screen;

    LootCollectRelay(BaseGameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent event)
    {
        handleCollect((SpellTargetEvent) event);
    }

    public void handleCollect(SpellTargetEvent e)
    {
        BasicProjectile proj = (BasicProjectile) e.getSpell();
        // A null spell passes the cast without error and simply creates no view.
        if(proj != null)
        {
            screen.gameState.createProjectileView(proj);
        }
    }
}
