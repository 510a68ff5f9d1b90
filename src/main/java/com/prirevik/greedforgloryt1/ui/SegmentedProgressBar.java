package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A progress bar whose value is measured in segments; the fill changes as it runs low
 * 
 *
 */
public class SegmentedProgressBar extends Widget {

    private Drawable background, fillDrawable, lowFillDrawable, criticalFillDrawable;


    private int segments;

    private float progress, padding = 1;
   

    public SegmentedProgressBar(Drawable bgDrawable, Drawable fillDrawable, Drawable lowFillDrawable, 
            Drawable criticalDrawable, float initialValue, int segments) {

        this.background = bgDrawable;
        this.fillDrawable = fillDrawable;
        this.lowFillDrawable = lowFillDrawable;
        this.criticalFillDrawable = criticalDrawable;

        this.progress = initialValue;
        this.segments = segments;
    }

    @Override
    public float getPrefWidth() {
        return background != null ? background.getMinWidth() * 5 : 0;
    }

    @Override
    public float getPrefHeight() {

        return background != null ? background.getMinHeight() : 0;
    }

    /** Sets absolute progress value
     * 
     * @param value progress in segments
     */
    public void setProgress(float value) {
        progress = value;
    }

    /** Gets absolute progress value
     * 
     */
    public float getProgress() {
        return progress;
    }

    /** Gets progress as a fraction of the segment count
     * 
     */
    public float getFraction() {
        return progress / (segments);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        if (background != null) {
            background.draw(batch, x, y, getWidth(), getHeight());
            Drawable bar = (getFraction() <= 0.5f)?
                    (getFraction() <= 0.25f)?
                    criticalFillDrawable : lowFillDrawable : fillDrawable;

                    // Position the fill inside the background
                    float xPos = x + padding;
                    float yPos = y + (background.getMinHeight() - fillDrawable.getMinHeight()) / 2;
                    float fillWidth = getWidth() - (padding * 2);

                    // Then draw the fill scaled by the progress fraction
                    bar.draw(batch, xPos, yPos, getFraction() * fillWidth, fillDrawable.getMinHeight());
        }
    }
}
