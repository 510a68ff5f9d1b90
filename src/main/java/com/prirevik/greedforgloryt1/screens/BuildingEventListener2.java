/*
 * Reacts to duration events on TutorialOrcAttackScreen by spawning an effect over the building the
 * event targets. Town centers, hoards and mines get a gold effect; pits and quarries get an iron
 * effect.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Building;

class BuildingEventListener2 implements EventListener2 {
    final TutorialOrcAttackScreen screen;

    BuildingEventListener2(TutorialOrcAttackScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent event) {
        this.onDurationEvent((DurationEvent)event);
    }

    public void onDurationEvent(DurationEvent event) {
        // The target is cast to Building, so this listener must receive only duration events aimed
        // at buildings. Building types not listed below produce no effect.
        Building target = (Building)event.getTarget();
        switch(target.getBuildingStats()) {
            case TOWN_CENTER:
            case GOLD_HOARD:
            case GOLD_MINE:
                this.screen.spawnGoldEffect(target);
                break;
            case IRON_PIT:
            case IRON_QUARRY:
                this.screen.spawnIronEffect(target);
                break;
        }
    }
}
