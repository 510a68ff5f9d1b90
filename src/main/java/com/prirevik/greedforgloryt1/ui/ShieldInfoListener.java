/*
 * Switches a ShieldCard to its second panel, which holds the effect description, when the card's
 * info button fires a change.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ShieldInfoListener extends ChangeListener {
    final ShieldCard owner;
    ShieldInfoListener(ShieldCard caller){
        owner = caller;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.showSecondPanel();
    }
}
