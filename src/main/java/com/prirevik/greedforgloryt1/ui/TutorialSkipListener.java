/*
 * A tap on the dialogue area finishes the current typewriter action at once, so the step's whole
 * text appears; before any dialogue step has run there is no typewriter and the tap does nothing.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TutorialSkipListener extends ClickListener {

    final TutorialWindow owner;

    TutorialSkipListener(TutorialWindow owner) {
        this.owner = owner;
    }

    public void clicked(InputEvent event, float x, float y) {
        if(owner.typewriter != null) {
            owner.typewriter.finish();
        }
    }

}
