/*
 * Change listener that quits the whole application through Gdx.app.exit when its actor fires,
 * which the upsale window uses for its close button.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ExitGameListener extends ChangeListener {

    final DiamondUpsaleWindow popup;

    ExitGameListener(DiamondUpsaleWindow popup) {
        this.popup = popup;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        Gdx.app.exit();
    }
}
