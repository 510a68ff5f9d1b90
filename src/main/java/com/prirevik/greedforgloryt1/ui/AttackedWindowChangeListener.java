/*
 * Button listener that closes the AttackedWindow it was given whenever the attached button reports
 * a change, such as a click.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class AttackedWindowChangeListener extends ChangeListener {
	final AttackedWindow window;

	AttackedWindowChangeListener(AttackedWindow window) {
		super();
		this.window = window;
	}
	
	@Override
	public void changed(ChangeEvent event, Actor actor) {
		window.close();
	}
}
