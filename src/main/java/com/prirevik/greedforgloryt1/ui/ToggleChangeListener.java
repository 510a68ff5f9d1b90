/*
 * Runs when the switch button's checked state changes. It sets the owning ToggleSwitch's label to
 * the localized ON or OFF text, then passes the new state to the switch's listener if one is set.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.localization.Localization;

class ToggleChangeListener extends ChangeListener {
    final ToggleSwitch toggle;

    ToggleChangeListener(ToggleSwitch toggle) {
        this.toggle = toggle;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        Button button = (Button)actor;
        if (button.isChecked()) {
            this.toggle.stateLabel.setText(Localization.getGenericString("ON"));
        } else {
            this.toggle.stateLabel.setText(Localization.getGenericString("OFF"));
        }

        // The listener is optional and stays null until ToggleSwitch.setListener is called.
        if (this.toggle.listener != null) {
            this.toggle.listener.onToggled(button.isChecked());
        }
    }
}
