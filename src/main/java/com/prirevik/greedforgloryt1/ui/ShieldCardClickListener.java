/*
 * Returns a ShieldCard to its first panel when its description panel is clicked, undoing what
 * ShieldInfoListener does.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShieldCardClickListener extends ClickListener {
        final ShieldCard owner;
        ShieldCardClickListener(ShieldCard caller){
            owner = caller;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            owner.showFirstPanel();
        }
    }
