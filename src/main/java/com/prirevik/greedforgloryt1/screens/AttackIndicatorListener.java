/*
 * Adds an attack marker for a TargetEvent's target unless that target already has one, and
 * schedules the marker's removal once its animation has played through.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.TargetEvent;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

class AttackIndicatorListener implements EventListener2
{
    final ActionOwner screen;

    AttackIndicatorListener(ActionOwner screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent payload)
    {
        onTargetEvent((TargetEvent) payload);
    }

    public void onTargetEvent(TargetEvent payload)
    {
        // The identity check keeps one entry per object, so a repeated event while the marker is
        // showing does not restart it.
        for(AssetEntry indicator : screen.indicators)
        {
            if(indicator.getFirst() == payload.getTarget())
            {
                return;
            }
        }

        AssetEntry entry = new AssetEntry((WorldObject)payload.getTarget(), 0.0f);
        this.screen.indicators.add(entry);

        // The delay equals the animation's full length, so RemoveIndicatorTask, run through
        // rootGroup2's actions, drops the entry right after the last frame.
        this.screen.rootGroup2.addAction(Actions.delay(screen.attackAnimation.getAnimationDuration(), Actions.run(new RemoveIndicatorTask(this, entry))));
    }
}
