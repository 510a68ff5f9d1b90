/*
 * Returns the game to the main menu when the battle menu's popup close button changes, the same
 * action the back key takes in BattleMenuScreen.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class CloseListener extends ChangeListener {

    final BattleMenuScreen screen;

    CloseListener(BattleMenuScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        this.screen.game.returnToMainMenu();
    }

}
