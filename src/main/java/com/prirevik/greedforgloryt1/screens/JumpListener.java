/*
 * Switches a world object's model to the jump animation when an apply event names that object.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.event.ApplyEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

class JumpListener implements EventListener2 {

	final BaseGameScreen handler;

	JumpListener(BaseGameScreen handler) {
		this.handler = handler;
	}

	@Override
	public void onEvent(PoolableEvent event) {
		// The cast expects only ApplyEvent instances to reach this listener; any other event type
		// throws ClassCastException.
		onJumpEvent((ApplyEvent) event);
	}
	
    public void onJumpEvent(ApplyEvent event) {
	    WorldObject worldObject = ((WorldObject) event.getCell());
    
	    // Comparing the model's label with the jump name skips objects already jumping, so the
	    // modifier is not applied again.
	    if (!worldObject.getModel().getLabel().equals(AnimationType.jump.name())) {
	    	worldObject.getModel().applyModifier(AnimationType.jump);
	    }
    }
}
