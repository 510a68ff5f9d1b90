/*
 * Refreshes the build screen's resource bars whenever a PairEvent reports a resource change,
 * rereading the current value from the city state instead of using the event's own numbers.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.PairEvent;

class ResourceChangeListener implements EventListener2 {
	final BuildScreen screen;
	
	ResourceChangeListener(BuildScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onEvent(PoolableEvent event) {
		// The cast assumes only PairEvents arrive, as registered in createUi; any other event type
		// throws a ClassCastException.
		onResourceChanged((PairEvent)event);
	}
	
	public void onResourceChanged(PairEvent event) {
   	// Only GOLD, IRON and DIAMONDS update a bar; any other resource type is ignored.
   	switch (event.getSecond()) {
   		case GOLD:
   			screen.goldBar.setValue(screen.game.getCityState().getLevel(),true);
   			break;
   		case IRON:
   			screen.ironBar.setValue(screen.game.getCityState().getXp(), true);
   			break;
   		case DIAMONDS:
   			screen.diamondBar.getBar().setValue(BaseScreen.numberFormat.format(screen.game.getCityState().getCoins()));
   			break;
				default:
   			break;
   		
   	}
		
	}
}
