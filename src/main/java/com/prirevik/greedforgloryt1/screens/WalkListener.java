/*
 * Switches a world object's model to the walk animation when a remove event names that object.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.RemoveEvent;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

class WalkListener implements EventListener2 {

	final BaseGameScreen handler;

	WalkListener(BaseGameScreen handler) {
		this.handler = handler;
	}

	@Override
	public void onEvent(PoolableEvent event) {
		// The cast expects only RemoveEvent instances to reach this listener; any other event type
		// throws ClassCastException.
		onWalkEvent((RemoveEvent) event);
	}
	
    public void onWalkEvent(RemoveEvent event) {
	    WorldObject worldObject = ((WorldObject) event.getCell());
    
	    // Comparing the model's label with the walk name skips objects already walking, so the
	    // modifier is not applied again.
	    if (!worldObject.getModel().getLabel().equals(AnimationType.walk.name())) {
	    	worldObject.getModel().applyModifier(AnimationType.walk);
	    }
    }
}
