/*
 * Change listener for the build screen's back button: any change event replaces the current screen
 * with a new BuildScreen2 that uses the same game and second skin.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class BackListener extends ChangeListener {
	final BuildScreen screen;
	
	BackListener(BuildScreen main) {
		screen = main;
    }
	    @Override
	    public void changed(ChangeEvent event, Actor actor) {
	    	screen.game.setScreen(new BuildScreen2(screen.game,screen.skin4));
	    }
	}
