/*
 * Draws a building's models with a pulsing tint and manages its on-screen widgets: an HP bar, a
 * training bar and a status bubble. refresh places the models at the building. update advances a
 * shared clock that drives both the tint pulse and the side markers in positionSides.
 * positionOverlay projects world points to the screen each frame to keep the widgets over the
 * building. Widgets are created lazily, added to the shared UI group, and removed when their
 * condition ends or on reset; clicking a bubble reaches onComplete through OverlayClickListener.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingStateResolver;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStatus;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.screens.BaseScreen;
import com.prirevik.greedforgloryt1.ui.SegmentedProgressBar;
import com.prirevik.greedforgloryt1.ui.TrainProgressBar;

import java.util.Iterator;

public class BuildingOverlay extends ModelGroupEffect {
   private Building building;
   private SegmentedProgressBar hpBar;
   private Actor notification;
   private Group group;
   private TrainProgressBar trainingBar;
   private BuildingStatus buildingState;
   /**
    * This callback runs when the notification fires a change event. OverlayClickListener reads it
    * at event time, and it may be null.
    */
   Runnable onComplete;
   /**
    * Shared clock in seconds for the tint pulse and the side-marker motion. It advances only while
    * the target is visible and is zeroed by setIdle(true).
    */
   private float time = 0.0F;
   protected Skin skin;
   protected Skin iconSkin;

   public BuildingOverlay(Array models, ModelInstance shadow, Skin skin, Skin iconSkin, Group group) {
      super(models);
      this.shadow = shadow;
      this.skin = skin;
      this.iconSkin = iconSkin;
      this.group = group;
   }

   @Override
   public void refresh() {
      this.active = false;
      this.rotation.setEulerAngles(this.target.getAngle(), this.target.getElevation(), this.target.getHeight());
      Matrix4 matrix = null;
      Iterator iterator = this.actors.iterator();

      ModelInstance node;
      while(iterator.hasNext()) {
         node = (ModelInstance)iterator.next();
         // The first model gets the full transform; when rotation applies, later models copy that
         // matrix instead of recomputing it.
         if(matrix == null) {
            node.transform.idt();
            node.transform.translate(this.target.getPosition().x, this.target.getPosition().y + 0.2F, this.target.getPosition().z);
            // Ballista models are neither rotated nor sharing a matrix, so each is placed on its
            // own at the unrotated, lifted position.
            if(this.building.getBuildingStats() != BuildingType.BALLISTA) {
               node.transform.rotate(this.rotation);
            }

            node.transform.scale(this.scale.x, this.scale.y, this.scale.z);
            if(this.building.getBuildingStats() != BuildingType.BALLISTA) {
               // matrix refers to the first model's own transform, so set() below copies its
               // current values.
               matrix = node.transform;
            }
         } else {
            node.transform.set(matrix);
         }
      }

      iterator = this.decals.iterator();

      while(iterator.hasNext()) {
         AnimationPlayer player = (AnimationPlayer)iterator.next();
         // Animated models copy the static models' matrix when one exists. Otherwise, for a
         // ballista or when there are no static models, the first animated model builds a rotated
         // transform and the rest copy it.
         if(matrix == null) {
            player.transform.idt();
            player.transform.translate(this.target.getPosition().x, this.target.getPosition().y + 0.2F, this.target.getPosition().z);
            player.transform.rotate(this.rotation);
            player.transform.scale(this.scale.x, this.scale.y, this.scale.z);
            matrix = player.transform;
         } else {
            player.transform.set(matrix);
         }
      }

      // The shadow sits at ground height without the 0.2 lift, is not rotated, and is stretched by
      // level in x and z.
      if(this.shadow != null) {
         node = this.shadow;
         node.transform.idt();
         node.transform.translate(this.target.getPosition().x, this.target.getPosition().y, this.target.getPosition().z);
         node.transform.scale(this.target.getLevel(), 1.0F, this.target.getLevel());
      }

   }

   @Override
   public void update(float delta) {
      super.update(delta);
      if(this.target.isVisible()) {
         this.time += delta;
         // Example: phase 0.3125 gives 0.3125 / 0.625 = 0.5 and fade(0.5) = 0.5, so brightness is
         // 0.5 * 0.45 + 0.55 = 0.775. Phase 0 gives 1.0, phase 0.625 gives 0.55, and the second
         // half mirrors the first.
         float phase = this.time % 1.25F;
         float brightness;
         // pulse the tint between 0.55 and 1.0 over a 1.25 second cycle
         if(phase > 0.625F) {
            brightness = (1.25F - phase) / 0.625F;
            brightness = Interpolation.fade.apply(1.0F - brightness) * 0.45F + 0.55F;
         } else {
            brightness = phase / 0.625F;
            brightness = Interpolation.fade.apply(1.0F - brightness) * 0.45F + 0.55F;
         }

         // Only the first material of each model is tinted.
         Iterator iterator = this.actors.iterator();

         while(iterator.hasNext()) {
            ModelInstance node = (ModelInstance)iterator.next();
            tint((Material)node.materials.get(0), brightness);
         }

         iterator = this.decals.iterator();

         while(iterator.hasNext()) {
            AnimationPlayer player = (AnimationPlayer)iterator.next();
            tint((Material)player.materials.get(0), brightness);
         }

      }
   }

   static void tint(Material material, float brightness) {
      // An existing diffuse attribute is reused by changing its colour in place, so no new
      // attribute is created each frame.
      ColorAttribute attribute = (ColorAttribute)material.get(ColorAttribute.Diffuse);
      if(attribute == null) {
         material.set(ColorAttribute.createDiffuse(brightness, brightness, brightness, 1.0F));
      } else {
         attribute.color.set(brightness, brightness, brightness, 1.0F);
      }

   }

   @Override
   public void positionOverlay(float delta, Camera camera) {
      float health = this.building.getHealth();
      // The HP bar exists only while health is above zero and below the slot count; at zero or
      // full health it is removed.
      if(health > 0.0F && health < this.building.getSlotCount()) {
         if(this.hpBar == null) {
            this.createHpBar();
         }

         this.hpBar.setProgress(this.target.getHealth());
         Vector3 position = VectorPools.obtainVector3();
         this.projectAboveTarget(camera, position);
         this.hpBar.setPosition(position.x - this.hpBar.getWidth() / 2.0F, position.y + 10.0F);
         VectorPools.freeVector3(position);
      } else if(this.hpBar != null) {
         this.hpBar.remove();
         this.hpBar = null;
      }

      if(this.trainingBar != null) {
         Vector3 position = VectorPools.obtainVector3();
         this.projectAboveTarget(camera, position);
         this.trainingBar.setPosition(position.x - this.trainingBar.getWidth() / 2.0F, position.y + 10.0F);
         VectorPools.freeVector3(position);
      }

      // The status is resolved every frame from the building and the game's city state, but the
      // bubble is rebuilt only on a change. The old bubble is first detached and its actions and
      // listeners cleared.
      BuildingStatus status = BuildingStateResolver.resolveStatus(this.building, ((MainGame)Gdx.app.getApplicationListener()).getCityState());
      if(this.buildingState != status) {
         if(this.notification != null) {
            this.notification.remove();
            this.notification.clear();
         }

         this.buildingState = status;
         this.notification = this.createNotification(this.building);
         // Statuses without a bubble produce null, leaving no notification until the status
         // changes again.
         if(this.notification != null) {
            this.group.addActor(this.notification);
            this.notification.addListener(new OverlayClickListener(this));
         }
      }

      if(this.notification != null) {
         Vector3 position = VectorPools.obtainVector3();
         BoundingBox box = VectorPools.obtainBoundingBox();
         // The bubble's bottom edge sits on the projected top of the model's bounds.
         position.set(this.target.getPosition());
         this.target.getModel().getBounds(box);
         position.y += box.getHeight();
         camera.project(position);
         this.notification.setPosition(position.x - this.notification.getWidth() / 2.0F, position.y);
         VectorPools.freeVector3(position);
         VectorPools.freeBoundingBox(box);
      }
   }

   private Actor createNotification(Building building) {
      switch(this.buildingState) {
      case NORMAL:
         // Any building other than a gold mine gets the iron icon.
         if(building.getBuildingStats() == BuildingType.GOLD_MINE) {
            return new ImageButton(this.skin, "gold_notif");
         }

         return new ImageButton(this.skin, "iron_notif");
      case FULL:
         if(building.getBuildingStats() == BuildingType.GOLD_MINE) {
            return new ImageButton(this.skin, "gold_notif_full");
         }

         return new ImageButton(this.skin, "iron_notif_full");
      // Text bubbles are disabled and untouchable, so they take no input and the change listener
      // added to them does not fire. Their widths are 62, 90 and 50 dp for train, research and
      // full.
      case TRAIN:
         ImageTextButton trainButton = new ImageTextButton(Localization.getGenericString("TRAIN_BUBBLE"), this.skin, "button_train");
         trainButton.setHeight(BaseScreen.dpToPixels(30.0F));
         trainButton.setWidth(BaseScreen.dpToPixels(62.0F));
         trainButton.getStyle().up = null;
         trainButton.getStyle().pressedOffsetY = BaseScreen.dpToPixels(7.0F);
         trainButton.getStyle().unpressedOffsetY = BaseScreen.dpToPixels(7.0F);
         trainButton.setDisabled(true);
         trainButton.setTouchable(Touchable.disabled);
         return trainButton;
      case RESEARCH:
         ImageTextButton researchButton = new ImageTextButton(Localization.getGenericString("RESEARCH_BUBBLE"), this.skin, "button_train");
         researchButton.setHeight(BaseScreen.dpToPixels(30.0F));
         researchButton.setWidth(BaseScreen.dpToPixels(90.0F));
         researchButton.getStyle().up = null;
         researchButton.getStyle().pressedOffsetY = BaseScreen.dpToPixels(7.0F);
         researchButton.getStyle().unpressedOffsetY = BaseScreen.dpToPixels(7.0F);
         researchButton.setDisabled(true);
         researchButton.setTouchable(Touchable.disabled);
         return researchButton;
      case ARMY_FULL:
         ImageTextButton fullButton = new ImageTextButton(Localization.getGenericString("FULL_BUBBLE"), this.skin, "button_train");
         fullButton.setHeight(BaseScreen.dpToPixels(30.0F));
         fullButton.setWidth(BaseScreen.dpToPixels(50.0F));
         fullButton.getStyle().up = null;
         fullButton.getStyle().pressedOffsetY = BaseScreen.dpToPixels(7.0F);
         fullButton.getStyle().unpressedOffsetY = BaseScreen.dpToPixels(7.0F);
         fullButton.setDisabled(true);
         fullButton.setTouchable(Touchable.disabled);
         return fullButton;
      default:
         return null;
      }
   }

   private void createHpBar() {
      // All three fill levels use the same blue drawable, so the bar keeps one colour at any
      // health.
      Drawable background = this.skin.getDrawable("popup/bar_hp_bg");
      Drawable highFill = this.skin.getDrawable("popup/bar_hp_blue");
      Drawable midFill = this.skin.getDrawable("popup/bar_hp_blue");
      Drawable lowFill = this.skin.getDrawable("popup/bar_hp_blue");
      this.hpBar = new SegmentedProgressBar(background, highFill, midFill, lowFill, this.building.getHealth(), this.building.getSlotCount());
      this.hpBar.setSize(background.getMinWidth() * 8.0F, background.getMinHeight());
      this.group.addActor(this.hpBar);
   }

   public void positionSides(ModelBatch visitor, ModelInstance[] sides) {
      // Markers start half a footprint plus 1.25 from the centre and move outward by up to 1.25
      // more. Level 2 gives halfSize 5 and a base of 6.25, so phase 0 gives 7.5, phase 0.625 gives
      // 6.25, and phase near 1.25 returns to 7.5.
      float halfSize = this.target.getLevel() * 5.0F / 2.0F;
      float distance = halfSize + 1.25F;
      float phase = this.time % 1.25F;
      if(phase < 0.625F) {
         distance += 1.25F - phase / 0.625F * 1.25F;
      } else {
         distance += (phase - 0.625F) / 0.625F * 1.25F;
      }

      // sides needs at least four entries. Each is rebuilt from identity at the building, pushed
      // out along +z, -z, -x and +x, and turned 0, 180, -90 and 90 degrees about Y.
      sides[0].transform.idt();
      sides[0].transform.translate(this.target.getPosition());
      sides[0].transform.translate(0.0F, 0.0F, distance);
      sides[1].transform.idt();
      sides[1].transform.translate(this.target.getPosition());
      sides[1].transform.translate(0.0F, 0.0F, -distance);
      sides[1].transform.rotate(Vector3.Y, 180.0F);
      sides[2].transform.idt();
      sides[2].transform.translate(this.target.getPosition());
      sides[2].transform.translate(-distance, 0.0F, 0.0F);
      sides[2].transform.rotate(Vector3.Y, -90.0F);
      sides[3].transform.idt();
      sides[3].transform.translate(this.target.getPosition());
      sides[3].transform.translate(distance, 0.0F, 0.0F);
      sides[3].transform.rotate(Vector3.Y, 90.0F);

      // Every entry in sides is rendered, including any beyond the four positioned above.
      for(int index = 0; index < sides.length; ++index) {
         visitor.render(sides[index]);
      }

   }

   @Override
   public void visit(ModelBatch visitor) {
      super.visit(visitor);
      // The shadow is drawn after the models from the base visit.
      if(this.shadow != null) {
         visitor.render(this.shadow);
      }

   }

   @Override
   public void setTarget(WorldObject target) {
      // Only buildings are accepted, and the cast reference is kept for building-specific reads
      // such as health, slot count, type and timer.
      if(!(target instanceof Building)) {
         throw new UnsupportedOperationException("The game object must be a building");
      } else {
         super.setTarget(target);
         this.building = (Building)target;
      }
   }

   private void createTrainingBar() {
      // The total time is converted from milliseconds to seconds, matching the seconds that
      // setTrainingTime passes.
      this.trainingBar = new TrainProgressBar(this.skin, this.iconSkin, "popup/training_progress_bg", "popup/training_progress", 10.0F, this.building.getTimerTotalTime() / 1000.0F);
      this.trainingBar.setSize(112.0F, 27.0F);
      this.group.addActor(this.trainingBar);
   }

   public void setTrainingTime(long time) {
      // time is in milliseconds, so 4500 shows 4.5. Zero or a negative value removes the bar.
      if(time > 0L) {
         if(this.trainingBar == null) {
            this.createTrainingBar();
         }

         this.trainingBar.setValue(time / 1000.0F);
      } else if(this.trainingBar != null) {
         this.trainingBar.remove();
         this.trainingBar.clear();
         this.trainingBar = null;
      }

   }

   public void setIdle(boolean idle) {
      // Leaving idle strips the diffuse tint from each first material. Entering idle restarts the
      // clock at phase 0, where the pulse is at brightness 1.0.
      if(!idle) {
         Iterator iterator = this.actors.iterator();

         while(iterator.hasNext()) {
            ModelInstance node = (ModelInstance)iterator.next();
            ((Material)node.materials.get(0)).remove(ColorAttribute.Diffuse);
         }

         iterator = this.decals.iterator();

         while(iterator.hasNext()) {
            AnimationPlayer player = (AnimationPlayer)iterator.next();
            ((Material)player.materials.get(0)).remove(ColorAttribute.Diffuse);
         }
      } else {
         this.time = 0.0F;
      }

   }

   @Override
   public void reset() {
      // Detaches the training bar, notification and HP bar from the UI group and clears their
      // actions and listeners.
      super.reset();
      if(this.trainingBar != null) {
         this.trainingBar.remove();
         this.trainingBar.clear();
         this.trainingBar = null;
      }

      if(this.notification != null) {
         this.notification.remove();
         this.notification.clear();
         this.notification = null;
      }

      if(this.hpBar != null) {
         this.hpBar.clear();
         this.hpBar.remove();
      }

   }

   public Runnable getOnComplete() {
      return this.onComplete;
   }

   public void setOnComplete(Runnable onComplete) {
      this.onComplete = onComplete;
   }
}
