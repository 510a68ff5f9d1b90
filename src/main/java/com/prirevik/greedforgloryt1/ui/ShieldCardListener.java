/*
 * Relays a change on a ShieldCard's button to its handler with the card's shield type, but only
 * when a handler is set and the card was available at construction.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ShieldCardListener extends ChangeListener {
	final ShieldCard owner;

	ShieldCardListener(ShieldCard caller){
		owner = caller;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
		if (owner.handler != null && owner.affordable){
			owner.handler.onSelect(owner.shieldType);
		}
	}
}
