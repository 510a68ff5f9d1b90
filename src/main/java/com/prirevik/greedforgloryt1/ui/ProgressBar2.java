/*
 * Draws a horizontal bar from three-slice background and fill drawables, with an optional icon, a
 * centred value label and a caption lifted above the top edge. Because the instance is a Stack,
 * the layers added in the constructor paint in order: background, fill, icon, value, caption.
 * setValue and setMaxValue both feed setFillAmount. setFillAmount either queues a ValueAnimation
 * or at once resizes the middle fill image and rewrites the value label. The constructor ends with
 * setMaxValue, so the caption text and the first fill width are applied before the bar is shown.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.localization.Localization;

import java.text.DecimalFormat;

public class ProgressBar2 extends Stack {
    
    private Drawable leftCap, rightCap, midCap;
    private Drawable fillLeft, fillRight, fillMid;
    private float barWidth;
    private FillDirection direction;
    private Drawable icon;
    private Label valueLabel;
    private Label maxLabel;
    /**
     * Current fill in the range 0 to 1; only the non-animated branch of setFillAmount writes it
     * after construction.
     */
    private float fillFraction = 1;
    private int value;
    private int maxValue;
    /**
     * Once setLabelText has run, setMaxValue stops replacing the caption with the localized MAX
     * text.
     */
    private boolean valueOverridden = false;
    private Table fillTable;
    private Image fillImage;
    
    /**
     * Shared formatter using the default locale, so grouping follows the device locale, e.g. 12345
     * becomes 12,345 in English.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat();
    
    public ProgressBar2(Skin skin, Skin labelSkin, String barBackground, String barFill, float width, FillDirection direction, String imageName,
            float offset, int initialValue, int maxValue, String labelStyle, String maxValueStyle) {
        super();
        
        // Each drawable name is the prefix plus left, right or mid, so the skin must hold all
        // three pieces for both the background and fill prefixes.
        this.leftCap = skin.getDrawable(barBackground + "left");
        this.rightCap = skin.getDrawable(barBackground + "right");
        this.midCap = skin.getDrawable(barBackground + "mid");
        
        this.fillLeft = skin.getDrawable(barFill + "left");
        this.fillRight = skin.getDrawable(barFill + "right");
        this.fillMid = skin.getDrawable(barFill + "mid");
        if (imageName != null) {
            this.icon = skin.getDrawable(imageName);
        }
        this.barWidth = width;
        this.direction = direction;
        
        this.fillFraction = initialValue / (float) maxValue;
        this.value = initialValue;
        
        
        this.valueLabel = new Label(FORMAT.format(initialValue), labelSkin, labelStyle);
        this.maxLabel = new Label("MAX", labelSkin, maxValueStyle);

        Stack barStack = new Stack();

        Table barBgTable = new Table();
        Table baTable = new Table();
        baTable.add(barBgTable).width(width);
        barBgTable.add(new Image(leftCap));
        // The middle piece takes whatever width the caps leave: with width 300 and 20-pixel caps
        // it is 260, so the row adds up to the requested bar width.
        barBgTable.add(new Image(midCap)).width(width - leftCap.getMinWidth() - rightCap.getMinWidth());
        barBgTable.add(new Image(rightCap));

        fillTable = new Table();
        Table barFillTable = new Table();
        barFillTable.add(fillTable).left().width(width);
        // Left filling anchors the pieces left and lets the right cap absorb spare space.
        // Otherwise the left cap expands, so the pieces hug the right edge and the fill grows
        // leftwards.
        if (this.direction == FillDirection.FILL_FROM_LEFT) {
            fillTable.add(new Image(fillLeft)).left();
            fillImage = new Image(fillMid);
            fillTable.add(fillImage).width(width - fillLeft.getMinWidth() - fillRight.getMinWidth()).left();
            fillTable.add(new Image(fillRight)).left().expandX();
        } else {
            fillTable.add(new Image(fillLeft)).right().expandX();
            fillImage = new Image(fillMid);
            fillTable.add(fillImage).width(width - fillLeft.getMinWidth() - fillRight.getMinWidth()).right();
            fillTable.add(new Image(fillRight)).right();
        }
        
        barStack.add(baTable);
        barStack.add(barFillTable);
        this.add(barStack);

        if (icon != null) {
            Table iconTable = new Table();
            if (this.direction == FillDirection.FILL_FROM_LEFT) {
                iconTable.add(new Image(icon)).expand().left();
            } else {
                iconTable.add(new Image(icon)).expand().right();
            }
            this.add(iconTable);
        }

        Table valueTable = new Table();
        valueTable.add(valueLabel).expand();
        this.add(valueTable);

        Table maxTable = new Table();
        // The negative top pad lifts the caption 60 percent of its height above the bar;
        // getLabelOffset reports the same amount so callers can leave room for it.
        maxTable.add(maxLabel).expand().top().left().padTop(-maxLabel.getPrefHeight() * .6f)
                .padLeft(5);
        this.add(maxTable);
        
        this.setMaxValue(maxValue);
    }
    
    public float getLabelOffset() {
        return this.maxLabel.getPrefHeight() * 0.6f;
    }
    
    public void setLabelColor(Color color) {
        this.maxLabel.setColor(color);
    }
    
    
    public void setLabelText(String text) {
        this.valueOverridden = true;
        this.maxLabel.setText(text);
    }

    @Override
    public float getPrefWidth() {
        return barWidth;
    }

    @Override
    public float getPrefHeight() {
        return leftCap != null ? leftCap.getMinHeight() : 0;
    }

    public void setFillAmount(float fillAmount, boolean animate) {
        if(animate) {
            // The animated path does not touch fillFraction or the labels here; it only hands the
            // clamped target to a one-second linear ValueAnimation and invalidates the layout.
            float fillTo = Math.min(1, Math.max(0, fillAmount));
            ValueAnimation a = Actions.action(ValueAnimation.class);
            a.setTarget(fillTo);
            a.setDuration(1);
            a.setInterpolation(Interpolation.linear);
            this.addAction(a);
            this.invalidate();
        } else {
            this.fillFraction = Math.min(1, Math.max(0, fillAmount));

            // Only the middle image is resized. With barWidth 300, 20-pixel fill caps, maxValue
            // 200 and fillAmount 0.5, the label reads 100 and the middle fill is 130 wide.
            if (this.fillFraction > 0) {
                this.valueLabel.setText(FORMAT.format((int) (this.maxValue * fillAmount)));
                this.fillTable.setVisible(true);
                float fillWidth = (barWidth - fillLeft.getMinWidth() - fillRight.getMinWidth())
                        * fillFraction;
                
                this.fillTable.getCell(fillImage).width(fillWidth);
                this.fillTable.invalidate();
                this.fillTable.invalidateHierarchy();
            } else {
                this.valueLabel.setText(FORMAT.format(0));
                // At zero the whole fill table is hidden, since its caps would otherwise still
                // draw a sliver.
                this.fillTable.setVisible(false);
            }
        }
    }
    
    public void setValue(int value, boolean animate) {
        if(! animate) {
            this.valueLabel.setText(FORMAT.format(value));
        }
        this.value = value;
        setFillAmount(((float)value) / this.maxValue, animate);
    }
    
    public void setMaxValue(int maxValue) {
        if(!valueOverridden) {
            this.maxLabel.setText(Localization.getGenericString("MAX") + " " + FORMAT.format(maxValue));
        }
        this.maxValue = maxValue;
        // Re-runs the fill without animation so a new maximum takes effect at once, e.g. value 50
        // with a new maximum of 200 fills a quarter.
        setFillAmount(((float)value) / maxValue, false);
    }
    
    public float getFillFraction() {
        return this.fillFraction;
    }
    
    
}
