/*
 * Change listener for the build screen's close button; any change event returns the game to the
 * main menu, whatever showBack is set to.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class CloseListener2 extends ChangeListener {
    final BuildScreen screen;
	
    CloseListener2(BuildScreen main) {
    	screen = main;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
    	screen.game.returnToMainMenu();
    }
}
