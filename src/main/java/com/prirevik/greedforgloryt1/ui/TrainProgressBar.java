/*
 * Shows a countdown as a filling bar. It stores the remaining value and a maximum, and the filled
 * fraction is (maxValue - value) / maxValue, so the bar fills as the value drops toward zero. A
 * label centered on the bar shows the remaining time. setValue updates the text and the value, and
 * draw reads getProgress on every frame to size the fill.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.localization.Localization;

public class TrainProgressBar extends Widget {
    /**
     * Left and right inset of the fill, in unscaled background pixels.
     */
    private float padding = 2.0f;
    private float value;
    private float maxValue;
    private Drawable background;
    private Drawable fillDrawable;
    private Label timeLabel;

    public TrainProgressBar(Skin skin, Skin labelSkin, String backgroundImage, String fillImage, float value, float maxValue) {
        background = skin.getDrawable(backgroundImage);
        fillDrawable = skin.getDrawable(fillImage);
        this.value = value;
        this.maxValue = maxValue;
        // The value is treated as seconds and converted to milliseconds for the formatter.
        timeLabel = new Label(Localization.formatDuration((long) (value * 1000), 2), labelSkin, "train-meter-time");
    }

    @Override
    public float getPrefWidth() {
        return background != null ? background.getMinWidth() : 0;
    }

    @Override
    public float getPrefHeight() {
        return background != null ? background.getMinHeight() : 0;
    }

    private void animateTo(float percent, float duration) {
        // The target is clamped into 0..1 before the ValueAnimation gets it.
        percent = Math.min(1, Math.max(0, percent));
        ValueAnimation animation = Actions.action(ValueAnimation.class);
        animation.setTarget(percent);
        animation.setDuration(duration);
        animation.setInterpolation(Interpolation.linear);
        this.addAction(animation);
        invalidate();
    }

    public void setValue(float value) {
        this.timeLabel.setText(Localization.formatDuration((long)(value * 1000), 2));
        this.value = value;
        // For example, maxValue 60 and value 15 give (60 - 15) / 60 = 0.75.
        float percent = (this.maxValue - this.value) / this.maxValue;
        animateTo(percent, 1);
        this.timeLabel.invalidate();
        // Resizing to the new preferred size lets draw center the label using the width of the
        // current text.
        this.timeLabel.setSize(timeLabel.getPrefWidth(), timeLabel.getPrefHeight());
    }

    public float getProgress() {
        return (maxValue - value) / maxValue;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float x = getX();
        float y = getY();
        // These factors compare the actual size with the background's natural size, so the padding
        // and the fill height stretch along with the widget.
        float scaleX = getWidth() / getPrefWidth();
        float scaleY = getHeight() / getPrefHeight();

        if (background != null) {
            background.draw(batch, x, y, getWidth(), getHeight());
            if (fillDrawable != null) {
                float knobHeight = fillDrawable.getMinHeight();
                float bgHeight = background.getMinHeight();
                // The fill width is the inner width times progress. For example, width 100,
                // padding 2, scale 1 and progress 0.5 give (100 - 4) * 0.5 = 48. The fill is
                // centered vertically on the background.
                fillDrawable.draw(batch, x + padding * scaleX, y + (bgHeight - knobHeight) / 2 * scaleY, (getWidth() - 2 * padding * scaleX) * getProgress(), knobHeight * scaleY);
            }
            timeLabel.setPosition((getWidth() - timeLabel.getWidth()) / 2 + x, (getHeight() - timeLabel.getHeight()) / 2 + y);
            timeLabel.draw(batch, parentAlpha);
        }
    }
}
