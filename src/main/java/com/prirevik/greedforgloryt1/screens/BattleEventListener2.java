/*
 * Routes duration events to the replay screen by treating each event's target as a building. Gold
 * hoards, gold mines and the town center get a gold effect, iron pits and iron quarries get an
 * iron effect, and other building kinds get none.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.world.Building;

class BattleEventListener2 implements EventListener2 {
    final ReplayScreen replay;

    BattleEventListener2(ReplayScreen replay) {
        this.replay = replay;
    }

    @Override
    public void onEvent(PoolableEvent event) {
        handleBuildingEvent((DurationEvent) event);
    }

    public void handleBuildingEvent(DurationEvent event) {
        Building source = (Building) event.getTarget();
        switch (source.getBuildingStats()) {
            case GOLD_HOARD:
            case GOLD_MINE:
            case TOWN_CENTER:
                replay.spawnGoldEffect(source);
                break;
            case IRON_PIT:
            case IRON_QUARRY:
                replay.spawnIronEffect(source);
                break;
        }
    }
}
