/*
 * Draws a two-position switch made of a background, a button that shifts right by its own width
 * when checked, and a state label centered on the button. A click on the group reaches
 * ToggleClickListener, which flips the button. The button's change event then updates the label
 * and notifies the optional ToggleListener. The button and label are positioned by hand in draw,
 * not by layout.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.localization.Localization;

public class ToggleSwitch extends WidgetGroup {
    ToggleListener listener;
    private Drawable background;
    Button switchButton;
    Label stateLabel;

    public ToggleSwitch(Skin skin, boolean startToggled) {
        this.background = skin.getDrawable("options/options_switch_bg");
        this.switchButton = new Button(skin, "switch");
        this.switchButton.setWidth(this.switchButton.getPrefWidth());
        this.switchButton.setHeight(this.switchButton.getPrefHeight());
        // The button ignores touches so hits and clicks land on the group instead.
        this.switchButton.setTouchable(Touchable.disabled);
        // The label is never added as a child, so only the manual call in draw renders it.
        this.stateLabel = new Label(Localization.getGenericString("OFF"), skin);
        this.addActor(this.switchButton);
        this.setTouchable(Touchable.enabled);
        // The starting state is set before ToggleChangeListener is attached, so no listener is
        // notified for it.
        if (startToggled) {
            this.stateLabel.setText(Localization.getGenericString("on"));
            this.switchButton.setChecked(true);
        }

        this.addListener(new ToggleClickListener(this));
        this.switchButton.addListener(new ToggleChangeListener(this));
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public float getPrefWidth() {
        return this.background.getMinWidth();
    }

    public float getPrefHeight() {
        return this.background.getMinHeight();
    }

    public Actor hit(float x, float y, boolean touchable) {
        // The touchable flag is ignored. Any point inside the background's natural size returns
        // this group, whatever the group's actual bounds are.
        return x >= 0.0F && x < this.getPrefWidth() && y >= 0.0F && y < this.getPrefHeight() ? this : null;
    }

    public void draw(Batch batch, float parentAlpha) {
        this.background.draw(batch, this.getX(), this.getY(), this.background.getMinWidth(), this.background.getMinHeight());
        float buttonXOffset = 0.0F;
        if (this.switchButton.isChecked()) {
            buttonXOffset = this.switchButton.getPrefWidth();
        }

        this.switchButton.setX(this.getX() + buttonXOffset);
        this.switchButton.setY(this.getY());
        this.switchButton.draw(batch, parentAlpha);
        // Resetting to 0,0 keeps the button's stored position fixed between frames.
        this.switchButton.setX(0.0F);
        this.switchButton.setY(0.0F);
        // For example, a 60-wide button and a 20-wide label put the label 20 pixels right of the
        // button's left edge.
        this.stateLabel.setX(buttonXOffset + this.getX() + (this.switchButton.getPrefWidth() - this.stateLabel.getPrefWidth()) / 2.0F);
        this.stateLabel.setY(this.getY() + this.stateLabel.getPrefHeight() / 2.0F);
        this.stateLabel.draw(batch, parentAlpha);
    }
}
