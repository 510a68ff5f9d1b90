/*
 * Handles a toggle event by recomputing both storage bar maximums from the current world and
 * refreshing the builder status. The toggle's value is never read, so every such event triggers
 * the same refresh.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

class ResourceRefillListener implements EventListener2 {
    final GameplayScreen gameScreen;

    ResourceRefillListener(GameplayScreen gameplayScreen) {
        this.gameScreen = gameplayScreen;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only ToggleEvent instances may be delivered here; any other type throws
        // ClassCastException.
        onResourceRefill((ToggleEvent) poolableEvent);
    }

    public void onResourceRefill(ToggleEvent bool) {
        this.gameScreen.goldBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.GOLD, this.gameScreen.world));
        this.gameScreen.ironBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.IRON, this.gameScreen.world));
        this.gameScreen.updateBuilderStatus();
    }
}
