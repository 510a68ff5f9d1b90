/*
 * Relays a change on a TreasureCard's button to its handler with the card's treasure type. With no
 * handler set, the event is ignored. Unlike ShieldCardListener, it makes no availability check.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class TreasureCardListener extends ChangeListener {
    final TreasureCard owner;

    TreasureCardListener(TreasureCard caller){
        owner = caller;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (owner.handler != null){
            owner.handler.onSelect(owner.treasureType);
        }
    }
}
