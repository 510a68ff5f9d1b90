package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

// This listener brings the window to the front on TouchDown.
class BringToFrontListener extends InputListener {
	final Panel window;
	
	BringToFrontListener(Panel window) {
		super();
		this.window = window;
	}
	
	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		window.toFront();
		return false;
	}
}
