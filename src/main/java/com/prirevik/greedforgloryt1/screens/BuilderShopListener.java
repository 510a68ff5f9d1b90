/*
 * Listens for toggle events and asks the game screen to dispatch a builder when a builder shop is
 * enabled.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

class BuilderShopListener implements EventListener2 {

	final BaseGameScreen handler;

	BuilderShopListener(BaseGameScreen handler) {
		this.handler = handler;
	}

	@Override
	public void onEvent(PoolableEvent event) {
		// The cast expects only ToggleEvent instances to reach this listener; any other event type
		// throws ClassCastException.
		onBuilderShopEvent((ToggleEvent) event);
	}
	
    public void onBuilderShopEvent(ToggleEvent event) {
	    if (event.isEnabled() && event.getUnit().getBuildingStats() == BuildingType.BUILDER_SHOP) {
	    	handler.dispatchBuilder(event.getUnit());
	    }
    }
}
