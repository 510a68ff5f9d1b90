/*
 * Flips the inner button's checked state whenever the ToggleSwitch group is clicked. The button
 * itself ignores touches, so this is the only path that changes it, and the change then fires
 * ToggleChangeListener.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleClickListener extends ClickListener {
    final ToggleSwitch toggle;

    ToggleClickListener(ToggleSwitch toggle) {
        this.toggle = toggle;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        this.toggle.switchButton.setChecked(!this.toggle.switchButton.isChecked());
    }
}
