/*
 * Draws a labelled stat bar: a background drawable, a fill scaled to current over total, a value
 * text and a title near the top. setCurrent and setTotal update the text at once and queue a
 * one-second linear ValueAnimation, while draw sizes the fill from getFraction each frame.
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

public class StatBar extends Widget {

    private Drawable background;
    private Drawable fillDrawable;
    private boolean centerValue = false;
    private Label valueLabel;
    private Label titleLabel;
    private boolean showTotal;
    private int current, total;
    /**
     * Optional unit appended to the value text; null means none.
     */
    private String suffix;

    public StatBar(Skin skin, String drawableName, String fillName, FillDirection direction, int current, int total,
            String titleString) {
        this(skin, drawableName, fillName, direction, current, total, titleString, true);
    }

    public StatBar(Skin skin, String drawableName, String fillName, FillDirection direction, int current, int total,
            String titleString, boolean showTotal) {
        this.background = skin.getDrawable(drawableName);
        this.fillDrawable = skin.getDrawable(fillName);
        this.current = current;
        this.total = total;
        this.showTotal = showTotal;
        this.titleLabel = new Label(titleString, skin, "stat-title");
        // The value text is built before a suffix can be set, so setSuffix rebuilds it.
        this.valueLabel = new Label(formatValue(), skin, "stat-value");
    }

    public StatBar setSuffix(String suffix) {
        this.suffix = suffix;
        this.valueLabel.setText(formatValue());
        return this;
    }

    @Override
    public float getPrefWidth() {
        return this.background != null ? this.background.getMinWidth() : 0;
    }

    @Override
    public float getPrefHeight() {
        // Preferred height adds the title label's height to the background's, because draw places
        // the title over the top part of the bar.
        return background != null ? titleLabel != null ? background
                .getMinHeight() + titleLabel.getHeight() : background
                .getMinHeight() : 0;
    }

    private void animateFill(float fillTo, float duration) {
        fillTo = Math.min(1, Math.max(0, fillTo));
        ValueAnimation a = Actions.action(ValueAnimation.class);
        a.setTarget(fillTo);
        a.setDuration(duration);
        a.setInterpolation(Interpolation.linear);
        this.addAction(a);
        this.invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        this.valueLabel.setText(formatValue());
        animateFill((float) current / (float) total, 1);
    }

    /**
     * With current 30, total 50 and suffix hp this gives 30/50 hp. With showTotal false it gives
     * 30 hp. Without a suffix it gives 30/50 or 30.
     */
    private String formatValue() {
        if (this.suffix != null) {
            return showTotal ? this.current + "/" + this.total + " " + this.suffix : Integer.toString(this.current) + " " + this.suffix;
        } else {
            return showTotal ? this.current + "/" + this.total
                    : Integer.toString(this.current);
        }
    }

    public void setTotal(int total) {
        this.total = total;
        this.valueLabel.setText(formatValue());
        animateFill((float) current / (float) total, 1);
    }

    public float getFraction() {
        // Clamped to 0..1, e.g. 60 of 50 draws a full bar.
        return Math.min(1, Math.max(0, ((float) current) / (float) total));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color col = getColor();
        batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);

        float x = this.getX();
        float y = this.getY();

        if (this.background != null) {
            this.background.draw(batch, x, y, this.background.getMinWidth(),
                    this.background.getMinHeight());

            if (this.fillDrawable != null) {
                // The fill is inset 2 pixels on each side and centred vertically in the
                // background; an actor 104 wide at fraction 0.5 gets a fill 50 wide. The fill
                // width follows the actor width, while the background keeps its drawable width.
                this.fillDrawable.draw(batch, x + 2, y
                        + (this.background.getMinHeight() - this.fillDrawable.getMinHeight()) / 2,
                    (this.getWidth() - 4) * getFraction(),
                        this.fillDrawable.getMinHeight());
            }

            // The value sits either centred on the background or 10 pixels in from the left, and
            // is vertically centred in both cases.
            if (centerValue) {
                this.valueLabel.setPosition((this.background.getMinWidth() -
                        this.valueLabel.getWidth()) / 2 + x,
                        (this.background.getMinHeight() -
                                this.valueLabel.getHeight()) / 2 + y);
            } else {
                this.valueLabel.setPosition(x + 10, (this.background.getMinHeight()
                        - this.valueLabel.getHeight()) / 2 + y);
            }
            this.valueLabel.draw(batch, parentAlpha);

            if (this.titleLabel != null) {
                // The title's bottom edge sits 10 pixels below the background's top, so the title
                // overlaps the top of the bar.
                this.titleLabel.setPosition(x + 10, (this.background
                        .getMinHeight()) + y - 10);
                this.titleLabel.draw(batch, parentAlpha);
            }
        }
    }

}
