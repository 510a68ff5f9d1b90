/*
 * Forwards a change event from a BuyTreasureCard to its selectionListener's openLink, passing the
 * card key behind a fixed package-style prefix and the card's cost; with no selectionListener set,
 * the event is ignored.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ExternalLinkListener extends ChangeListener {

    final BuyTreasureCard owner;
    
    ExternalLinkListener(BuyTreasureCard caller){
        owner = caller;
    }
    
    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if(owner.selectionListener != null) {
            owner.selectionListener.openLink(("com.citybuilder.android." + owner.cardKey), owner.cost);
        }
    }
}
