/*
 * Reveals a label's text one part at a time: update shows the first floor(length × percent)
 * characters, so 10 characters at percent 0.55 show 5; non-Label targets are left unchanged.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TypewriterAction extends TemporalAction {

    private String text = "";

    @Override
    protected void update(float percent) {
        if(this.actor instanceof Label) {
            Label label = (Label)this.actor;

            final int length = (int) Math.floor(text.length() * percent);
            label.setText(text.subSequence(0, length));
        }
    }

    public void setText(String text) {
        this.text = text;
        // A zero duration makes the first act apply percent 1, so the whole text appears at once
        // unless setDuration is called afterwards.
        this.setDuration(0.0f);
    }
}
