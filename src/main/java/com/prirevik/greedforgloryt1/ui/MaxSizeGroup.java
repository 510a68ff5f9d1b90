/*
 * Widget group that overlays its children and reports combined sizes to parent layouts. Preferred
 * and min sizes are the largest among the children, and max sizes are the smallest positive one.
 * These are cached until invalidate marks them dirty, and each getter and layout recompute them on
 * demand. layout resizes children but never positions them: buttons, battle menu panels and images
 * get their preferred size, and other layout widgets are stretched to the group's size.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

public class MaxSizeGroup
extends WidgetGroup {
    /**
     * Cached results of computeSizes, valid only while sizeDirty is false.
     */
    private float prefWidth;
    private float prefHeight;
    private float minWidth;
    private float minHeight;
    private float maxWidth;
    private float maxHeight;
    private boolean sizeDirty = true;

    public MaxSizeGroup() {
        // Without a transform, drawing needs no extra matrix work. The 150x150 size holds until a
        // parent layout sets another, and childrenOnly keeps empty space from catching touches.
        this.setTransform(false);
        this.setWidth(150.0f);
        this.setHeight(150.0f);
        this.setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Also reached when a child is added, because addActor invalidates the group, so new
        // children are counted at the next getter or layout call.
        this.sizeDirty = true;
    }

    // Largest pref/min size of the children, smallest positive max size.
    private void computeSizes() {
        // The flag is cleared first and every value reset, so a group with no children reports 0
        // everywhere, and a 0 maximum means no maximum to parent layouts. For example, child max
        // widths of 0, 200 and 120 give 120.
        this.sizeDirty = false;
        this.prefWidth = 0.0f;
        this.prefHeight = 0.0f;
        this.minWidth = 0.0f;
        this.minHeight = 0.0f;
        this.maxWidth = 0.0f;
        this.maxHeight = 0.0f;
        SnapshotArray<Actor> children = this.getChildren();
        int size = children.size;
        int i = 0;
        while (i < size) {
            float limit;
            float childMaxHeight;
            float childMaxWidth;
            Actor actor = children.get(i);
            if (actor instanceof Layout) {
                Layout layout = (Layout)actor;
                this.prefWidth = Math.max(this.prefWidth, layout.getPrefWidth());
                this.prefHeight = Math.max(this.prefHeight, layout.getPrefHeight());
                this.minWidth = Math.max(this.minWidth, layout.getMinWidth());
                this.minHeight = Math.max(this.minHeight, layout.getMinHeight());
                childMaxWidth = layout.getMaxWidth();
                childMaxHeight = layout.getMaxHeight();
            } else {
                // Plain actors count their current size for both pref and min and never set a
                // maximum.
                this.prefWidth = Math.max(this.prefWidth, actor.getWidth());
                this.prefHeight = Math.max(this.prefHeight, actor.getHeight());
                this.minWidth = Math.max(this.minWidth, actor.getWidth());
                this.minHeight = Math.max(this.minHeight, actor.getHeight());
                childMaxHeight = 0.0f;
                childMaxWidth = 0.0f;
            }
            if (childMaxWidth > 0.0f) {
                // The first positive maximum is taken as it is, and later ones can only lower it.
                limit = this.maxWidth != 0.0f ? Math.min(this.maxWidth, childMaxWidth) : childMaxWidth;
                this.maxWidth = limit;
            }
            if (childMaxHeight > 0.0f) {
                limit = this.maxHeight == 0.0f ? childMaxHeight : Math.min(this.maxHeight, childMaxHeight);
                this.maxHeight = limit;
            }
            ++i;
        }
    }

    public void addChild(Actor actor) {
        this.addActor(actor);
    }

    @Override
    public void layout() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        // Children are compared with the group's current size, not with its preferred size.
        float width = this.getWidth();
        float height = this.getHeight();
        Array<Actor> children = this.getChildren();
        int size = children.size;
        int i = 0;
        while (i < size) {
            Actor actor = children.get(i);
            // A child that already matches the group's size exactly is only validated, even a
            // button or image that would otherwise get its preferred size.
            if (actor.getWidth() == width && actor.getHeight() == height) {
                if (actor instanceof Layout) {
                    ((Layout)actor).validate();
                }
            } else if (actor instanceof Button) {
                Button button = (Button)actor;
                // Buttons take their preferred width but keep their current height.
                actor.setWidth(button.getPrefWidth());
                actor.setHeight(button.getHeight());
                Layout layout = (Layout)actor;
                layout.invalidate();
                layout.validate();
            } else if (actor instanceof BattleMenuPanel) {
                // Panels, like buttons and images, must be tested before the general Layout
                // branch, which would otherwise stretch them to fill the group.
                BattleMenuPanel panel = (BattleMenuPanel)actor;
                actor.setWidth(panel.getPrefWidth());
                actor.setHeight(panel.getPrefHeight());
                Layout layout = (Layout)actor;
                layout.invalidate();
                layout.validate();
            } else if (actor instanceof Image) {
                Image image = (Image)actor;
                // Images are set to their preferred size whether that makes them larger or
                // smaller.
                actor.setWidth(image.getPrefWidth());
                actor.setHeight(image.getPrefHeight());
                Layout layout = (Layout)actor;
                layout.invalidate();
                layout.validate();
            } else if (actor instanceof Layout) {
                // Any other layout widget fills the group. Non-layout actors whose size differs
                // are left as they are.
                actor.setWidth(width);
                actor.setHeight(height);
                Layout layout = (Layout)actor;
                layout.invalidate();
                layout.validate();
            }
            ++i;
        }
    }

    @Override
    public float getPrefWidth() {
        // Each getter recomputes lazily, so the first size query after an invalidate pays for the
        // scan over the children.
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.prefWidth;
    }

    @Override
    public float getPrefHeight() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.prefHeight;
    }

    @Override
    public float getMinWidth() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.minWidth;
    }

    @Override
    public float getMinHeight() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.minHeight;
    }

    @Override
    public float getMaxWidth() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.maxWidth;
    }

    @Override
    public float getMaxHeight() {
        if (this.sizeDirty) {
            this.computeSizes();
        }
        return this.maxHeight;
    }
}
