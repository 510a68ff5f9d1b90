/*
 * Commits the gameplay screen's pending building placement when a timestamped event arrives. It
 * pays for the build, gives the building the event's time as its id, adds it to the world, starts
 * construction at the current relative time, then marks it dirty and wires up its actions and
 * placement handling. If any step throws a ClientErrorCodeException, the batched command is
 * aborted and the error is dispatched at once as a payload event, so every step after the failing
 * one is skipped.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.building.BuildingActions;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.TimestampEvent;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

class BattleEventListener implements EventListener2 {
    final GameplayScreen gameScreen;
    final MainGame game;

    BattleEventListener(GameplayScreen gameplayScreen, MainGame mainGame) {
        this.gameScreen = gameplayScreen;
        this.game = mainGame;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only TimestampEvent instances may be delivered to this listener; any
        // other event type throws ClassCastException.
        onBattleEvent((TimestampEvent) poolableEvent);
    }

    public void onBattleEvent(TimestampEvent wrapper) {
        // With no pending building the event is ignored entirely.
        if (this.gameScreen.pendingBuilding != null) {
            try {
                BuildingActions.startBuild(this.gameScreen.pendingBuilding.getBuildingStats(), this.gameScreen.world, this.game.getCityState());
                // The event time becomes the building's id before the building enters the world.
                this.gameScreen.pendingBuilding.setId(wrapper.getTime());
                this.gameScreen.world.addBuilding(this.gameScreen.pendingBuilding);
                // Construction starts at the current wall-clock time, converted to relative time
                // by ClockOffset.
                BuildingActions.startConstruction(this.gameScreen.pendingBuilding, this.gameScreen.world, ClockOffset.toRelativeTime(System.currentTimeMillis()));
                this.gameScreen.pendingBuilding.markDirty();
                this.gameScreen.gameState.setupBuildingActions(this.gameScreen.pendingBuilding, this.gameScreen);
                this.gameScreen.onBuildingPlaced(this.gameScreen.pendingBuilding);
            } catch (ClientErrorCodeException e) {
                CommandBatcher.abortCommand();
                EventBus.dispatchImmediately(new PayloadEvent(e));
            }
        }
    }
}
