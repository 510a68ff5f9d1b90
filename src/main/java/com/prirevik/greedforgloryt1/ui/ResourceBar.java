/*
 * Draws a fixed-width resource bar by hand rather than through child actors: a stretched
 * three-slice background, an icon at one end and a centred value label. The label is not a child
 * actor, so draw positions and paints it itself every frame.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The resize and drawing stuff let us draw the bar properly when scaling for
 * the different devices, where the middle notch is the only stretchable part
 */
public class ResourceBar extends Widget {

    private Drawable icon;
    private Drawable leftCap;
    private Drawable rightCap;
    private Drawable midFill;
    /**
     * Chooses which end the icon sits on; ResourceButtonStack reads it to put its button at the
     * other end.
     */
    private boolean iconOnLeft = true;
    private float iconOffset = 0;
    private Label valueLabel;
    private float width;
    private Skin skin;

    public ResourceBar(Skin skin, Skin labelSkin, String prefix, String iconName, boolean onleft, String value, String maxValue,
            float width) {
        this.icon = skin.getDrawable(iconName);
        this.leftCap = skin.getDrawable(prefix + "left");
        this.rightCap = skin.getDrawable(prefix + "right");
        this.midFill = skin.getDrawable(prefix + "mid");
        this.skin = skin;
        this.iconOnLeft = onleft;
        // Both branches create a label, so after construction valueLabel is non-null even for an
        // empty value.
        if(value.length() > 0) {
            this.valueLabel = new Label(value, labelSkin, "resource-current");
        } else {
            this.valueLabel = new Label("", labelSkin, "resource-current");
        }
        this.width = width;
    }
    
    public void setIconOffset(float offset) {
        this.iconOffset = offset;
    }
    
    public void setValueColor(Color color) {
        this.valueLabel.setColor(color);
    }

    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * Empty text drops the label so nothing is drawn. Non-empty text recreates the label if
     * needed, from the bar's own skin with the resource-current style.
     */
    public void setValue(String text) {
        if (text.length() > 0) {
            if (valueLabel == null) {
                valueLabel = new Label(text, this.skin, "resource-current");
            }
            valueLabel.setText(text);
        } else {
            valueLabel = null;
        }
    }
    
    /**
     * Minimum size equals preferred size, so an enclosing table cannot squeeze the bar below its
     * configured width or cap height.
     */
    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return width;
    }

    @Override
    public float getPrefHeight() {
        return leftCap != null ? leftCap.getMinHeight() : 0;
    }

    public boolean isIconOnLeft() {
        return this.iconOnLeft;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color col = getColor();
        batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);

        float x = getX();
        float y = getY();
        float innerLen = 0;
        // Three-slice layout: the caps keep their natural width and the middle stretches between
        // them. With width 200 and 16-pixel caps, the middle starts at x plus 16 and is 168 wide.
        // No background is drawn unless all three pieces exist.
        if (leftCap != null && rightCap != null && midFill != null) {
            leftCap.draw(batch, x, y, leftCap.getMinWidth(),
                    leftCap.getMinHeight());
            innerLen += leftCap.getMinWidth();
            rightCap.draw(batch, width + x - rightCap.getMinWidth(), y,
                    rightCap.getMinWidth(), rightCap.getMinHeight());
            innerLen += rightCap.getMinWidth();
            midFill.draw(batch, x + leftCap.getMinWidth(), y, width - innerLen,
                    midFill.getMinHeight());
        }

        if (icon != null) {
            // The icon is centred vertically on the actor's height; on the right side it ends at
            // the actor's width, and on either side it is shifted by iconOffset.
            if (iconOnLeft) {
                icon.draw(batch, x + iconOffset, y
                        + (this.getHeight() - icon.getMinHeight()) / 2,
                        icon.getMinWidth(), icon.getMinHeight());
            } else {
                icon.draw(batch, iconOffset + x + this.getWidth() - icon.getMinWidth(),
                        y + (this.getHeight() - icon.getMinHeight()) / 2,
                        icon.getMinWidth(), icon.getMinHeight());
            }
        }
        if (valueLabel != null) {
            // Centred horizontally on the configured width using the label's preferred width, and
            // vertically on the actor height.
            valueLabel.setPosition((width - valueLabel.getPrefWidth()) / 2 + x,
                    (getHeight() - valueLabel.getHeight()) / 2 + y);
            valueLabel.draw(batch, parentAlpha);
        }
    }

}
