/*
 * Shows a health bar above a unit while it is below full health and hides the bar once health
 * stops changing. positionOverlay runs each frame with the delta and camera. It creates the bar
 * lazily, restarts a two-second timer whenever the displayed health changes, makes the bar
 * transparent when the timer runs out, and projects the unit's top to the screen to place it.
 * setTarget accepts only a UnitEntity.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.ui.SegmentedProgressBar;

public class UnitHealthBar extends ModelGroupEffect {
   private UnitEntity unit;
   private SegmentedProgressBar hpBar;
   private float fadeTimer = 2.0F;
   private Group group;
   private Skin skin;

   public UnitHealthBar(Array models, Skin skin, Group group) {
      super(models);
      this.skin = skin;
      this.group = group;
   }

   @Override
   protected void projectAboveTarget(Camera camera, Vector3 position) {
      // Anchors at the top of the target's extended bounds rather than at its base, then converts
      // to screen coordinates.
      BoundingBox box = VectorPools.obtainBoundingBox();
      position.set(this.target.getPosition());
      this.target.extendBounds(box);
      position.y += box.getHeight();
      camera.project(position);
      VectorPools.freeBoundingBox(box);
   }

   @Override
   public void positionOverlay(float delta, Camera camera) {
      // Unlike the building bar, this bar still shows at zero health; only full health removes it.
      if(this.unit.getHealth() < this.unit.getSlotCount()) {
         if(this.hpBar == null) {
            this.createHpBar();
         }

         // A health change restarts the two-second fade window.
         if(this.hpBar.getProgress() != this.target.getHealth()) {
            this.hpBar.setProgress(this.target.getHealth());
            this.fadeTimer = 2.0F;
         }

         // hide the bar once the health has not changed for a while
         if(this.fadeTimer > 0.0F) {
            this.fadeTimer -= delta;
            if(this.fadeTimer <= 0.0F) {
               this.hpBar.setColor(this.hpBar.getColor().r, this.hpBar.getColor().g, this.hpBar.getColor().b, 0.0F);
            }
         }

         // While the bar is transparent it is not repositioned.
         if(this.hpBar.getColor().a != 0.0F) {
            Vector3 position = VectorPools.obtainVector3();
            this.projectAboveTarget(camera, position);
            this.hpBar.setPosition(position.x - this.hpBar.getWidth() / 2.0F, position.y + 10.0F);
            VectorPools.freeVector3(position);
         }
      } else if(this.hpBar != null) {
         this.hpBar.remove();
         this.hpBar = null;
      }

   }

   @Override
   public void setTarget(WorldObject target) {
      if(!(target instanceof UnitEntity)) {
         throw new UnsupportedOperationException("The game object must be a unit");
      } else {
         super.setTarget(target);
         this.unit = (UnitEntity)target;
      }
   }

   private void createHpBar() {
      Drawable background = this.skin.getDrawable("popup/bar_hp_bg");
      // Fills go from green for high health through yellow to red for low health, and the bar is
      // five background widths wide.
      Drawable highFill = this.skin.getDrawable("popup/bar_hp_green");
      Drawable midFill = this.skin.getDrawable("popup/bar_hp_yellow");
      Drawable lowFill = this.skin.getDrawable("popup/bar_hp_red");
      this.hpBar = new SegmentedProgressBar(background, highFill, midFill, lowFill, this.unit.getHealth(), this.unit.getSlotCount());
      this.hpBar.setSize(background.getMinWidth() * 5.0F, background.getMinHeight());
      this.group.addActor(this.hpBar);
   }

   @Override
   public void reset() {
      super.reset();
      // Detaches the bar from the UI group and clears its actions and listeners.
      if(this.hpBar != null) {
         this.hpBar.clear();
         this.hpBar.remove();
      }

   }
}
