/*
 * Draws a timed progress bar with a background, a fill sized by the share of time elapsed, and a
 * centred label with the time left. Each draw call reads the current time through ClockOffset and
 * compares it with the stored start time to get both values. Only one unit's share of the time
 * drives the bar, which is totalTime divided by divisor. setDuration must supply a non-zero
 * divisor before the first draw. startTimer and stopTimer switch between a running bar and a blank
 * one, and once the time is used up the label switches to the override text.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;

/**
 * Progress bar widget: a background, a "fill" (to indicate the progress) and a label with the remaining time.
 */
public class CountdownWidget extends Widget {

    private Drawable background;
    private Drawable fill;
    private Label timeLabel;
    /**
     * -1 marks a stopped timer; draw and getRemainingTime both test for it, so no real start time
     * may equal it.
     */
    private long startTime = -1;
    private long totalTime;
    private String overrideText;
    /**
     * Starts at 0 and is set only through setDuration; draw divides by it on every frame.
     */
    private int divisor;

    public CountdownWidget(Skin skin, String backgroundPath, String fillPath, long time) {
        this.background = skin.getDrawable(backgroundPath);
        this.fill = skin.getDrawable(fillPath);
        this.totalTime = time;
        // The label starts with the full undivided time and is overwritten with the per-unit time
        // on the first draw.
        this.timeLabel = new Label(Localization.formatDuration(time), skin, "train-meter-time");
    }

    @Override
    public float getPrefWidth() {
        return background != null ? background.getMinWidth() : 0;
    }

    @Override
    public float getPrefHeight() {
        return background != null ? background.getMinHeight() : 0;
    }

    /**
     * Starts the timer as if it had already been running for the given time (in milliseconds).
     */
    public void startTimer(long timeStarted) {
        // Backdates the start by the elapsed milliseconds on the relative clock, so timeStarted
        // 5000 makes the bar open 5 seconds in.
        startTime = ClockOffset.toRelativeTime(System.currentTimeMillis() - timeStarted);
    }

    public void stopTimer() {
        startTime = -1;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Lays out the widget before positions and sizes are read below.
        validate();

        Color color = getColor();
        // Multiplies the actor's alpha by the parent's alpha so the bar fades together with its
        // container.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        final float x = getX();
        final float y = getY();

        final long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
        // The per-unit duration comes from long division before the float divide, and the result
        // is clamped to 0..1; with totalTime 60000, divisor 3 and 5000 ms elapsed, the fill is
        // 5000 / 20000 = 0.25.
        float percent = Math.min(1f, Math.max(0f, (float)(currentTime - startTime) / (this.totalTime / this.divisor)));
        // A stopped timer's computed percent is meaningless, so it is forced to 0 after the fact.
        if (startTime < 0) {
            percent = 0; // draws a blank bar
        }

        if (background != null) {
            background.draw(batch, x, y, background.getMinWidth(), background.getMinHeight());
            if (fill != null) {
                // inset by 2 pixels on each side, vertically centred on the background
                fill.draw(batch, x + 2, y + (background.getMinHeight() - fill.getMinHeight()) / 2, percent * (getWidth() - 4), fill.getMinHeight());
            }

            // Uses the same per-unit duration as the fill, so the example above leaves 20000 -
            // 5000 = 15000 ms.
            final long timeLeft = (totalTime/divisor - currentTime + startTime);
            // If time has run out and no override text is set, the label keeps whatever it last
            // showed.
            if (timeLeft > 0) {
                if (startTime < 0) { 
                    // hasn't started yet
                    timeLabel.setText(Localization.formatDuration(totalTime/divisor));
                } else {
                    timeLabel.setText(Localization.formatDuration(timeLeft));
                }
            } else if (overrideText != null) {
                timeLabel.setText(overrideText);
            }
            // Centres horizontally on the label's preferred width and vertically on its current
            // height.
            timeLabel.setPosition(x + background.getMinWidth()/2 - timeLabel.getPrefWidth()/2, y + (background.getMinHeight() - timeLabel.getHeight())/2);
            timeLabel.draw(batch, parentAlpha);
        }
    }

    /**
     * Gets the remaining time (in milliseconds) until this timer has completed.
     */
    public long getRemainingTime() {
        // Unlike draw, this measures against the undivided totalTime, so with a divisor above 1 it
        // still reports time after the bar is full, and it turns negative once the whole totalTime
        // has passed.
        return startTime == -1 ? totalTime : totalTime - (ClockOffset.toRelativeTime(System.currentTimeMillis()) - startTime);
    }

    /**
     * The divisor splits totalTime into the per-unit share that draw uses for both the fill and
     * the label.
     */
    public void setDuration(long totalTime, int divisor) {
        this.totalTime = totalTime;
        this.divisor = divisor;
    }
    
    public void setOverrideText(String overrideText) {
        this.overrideText = overrideText;
    }

}
