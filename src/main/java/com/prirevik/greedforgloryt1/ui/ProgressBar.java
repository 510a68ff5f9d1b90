/*
 * Draws a horizontal bar from two stacked rows of left, middle and right pieces. The back row,
 * made from the fill-prefixed drawables, always spans the full width. The front row is made from
 * the empty-prefixed drawables, and its middle cell is resized to the progress fraction. Progress
 * is value divided by max, clamped to 0..1, and at 0 the front row is hidden. Animated changes go
 * through a pooled ValueAnimation that calls setProgress without animation on each frame.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ProgressBar extends Stack {
   private Drawable emptyLeft;
   private Drawable emptyMid;
   private Drawable emptyRight;
   private Drawable fillLeft;
   private Drawable fillRight;
   private Drawable fillMid;
   private float progress = 1.0F;
   private Image fillImage;
   private Table barTable;
   private float max;
   private float width;
   private float value;

   public ProgressBar(Skin skin, Skin secondarySkin, String fillPrefix, String emptyPrefix, float width, float value, float max) {
      this.fillLeft = skin.getDrawable(fillPrefix + "left");
      this.fillRight = skin.getDrawable(fillPrefix + "right");
      this.fillMid = skin.getDrawable(fillPrefix + "mid");
      this.emptyLeft = skin.getDrawable(emptyPrefix + "left");
      this.emptyRight = skin.getDrawable(emptyPrefix + "right");
      this.emptyMid = skin.getDrawable(emptyPrefix + "mid");
      this.width = width;
      // Computed again by setMax at the end of the constructor, once the bar rows exist.
      this.progress = value / max;
      this.value = value;
      Stack layers = new Stack();
      Table backgroundRow = new Table();
      Table backgroundTable = new Table();
      backgroundTable.add(backgroundRow).width(width);
      backgroundRow.add(new Image(this.fillLeft));
      backgroundRow.add(new Image(this.fillMid)).width(width - this.fillLeft.getMinWidth() - this.fillRight.getMinWidth());
      backgroundRow.add(new Image(this.fillRight));
      this.barTable = new Table();
      Table barWrapper = new Table();
      barWrapper.add(this.barTable).left().width(width);
      this.barTable.add(new Image(this.emptyLeft)).left();
      this.fillImage = new Image(this.emptyMid);
      this.barTable.add(this.fillImage).width(width - this.emptyLeft.getMinWidth() - this.emptyRight.getMinWidth()).left();
      this.barTable.add(new Image(this.emptyRight)).left().expandX();
      layers.add(backgroundTable);
      layers.add(barWrapper);
      this.add(layers);
      // Recomputes progress from value and max and sizes the front row, which needs barTable and
      // fillImage already built.
      this.setMax(max);
   }

   public float getPrefWidth() {
      return this.width;
   }

   public float getPrefHeight() {
      return this.fillLeft != null?this.fillLeft.getMinHeight():0.0F;
   }

   public void setProgress(float progress, boolean animate) {
      if(animate) {
         // Only the target is clamped here; progress itself moves frame by frame as the animation
         // calls back with animate false, starting from the current progress.
         float target = Math.min(1.0F, Math.max(0.0F, progress));
         ValueAnimation animation = (ValueAnimation)Actions.action(ValueAnimation.class);
         animation.setTarget(target);
         animation.setDuration(1.0F);
         animation.setInterpolation(Interpolation.linear);
         this.addAction(animation);
         this.invalidate();
      } else {
         this.progress = Math.min(1.0F, Math.max(0.0F, progress));
         if(this.progress > 0.0F) {
            this.barTable.setVisible(true);
            // The middle cell gets the inner width times progress: width 200 with 10-pixel end
            // caps at 0.5 gives 90.
            float fillWidth = (this.width - this.emptyLeft.getMinWidth() - this.emptyRight.getMinWidth()) * this.progress;
            this.barTable.getCell(this.fillImage).width(fillWidth);
            this.barTable.invalidate();
            this.barTable.invalidateHierarchy();
         } else {
            // At 0, or below before clamping, the whole front row, end caps included, is hidden
            // rather than drawn with a zero-width middle.
            this.barTable.setVisible(false);
         }
      }

   }

   public void setValue(float value, boolean animate) {
      this.value = value;
      // The value is stored immediately even when animating, so a later setMax works from the new
      // value.
      this.setProgress(value / this.max, animate);
   }

   public void setMax(float max) {
      this.max = max;
      this.setProgress(this.value / max, false);
   }

   public float getProgress() {
      return this.progress;
   }
}
