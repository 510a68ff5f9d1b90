/*
 * Runs when the upsale window's update button fires. It reports true to the window's
 * ConfirmCallback. The callback is read at click time, and if none has been set the click does
 * nothing.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class UpsaleUpdateListener extends ChangeListener {

    final DiamondUpsaleWindow popup;

    UpsaleUpdateListener(DiamondUpsaleWindow popup) {
        this.popup = popup;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (popup.callback != null) {
            popup.callback.onConfirm(true);
        }
    }
}
