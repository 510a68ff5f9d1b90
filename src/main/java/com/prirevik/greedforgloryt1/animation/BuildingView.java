package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.ui.SegmentedProgressBar;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/**
 * Model group for the main building view. Used on attack.
 */
public class BuildingView extends ModelGroupEffect {
	
	
	//  ------------------------------------------------------------------------
	//  Constructor
	// ------------------------------------------------------------------------
	
	
	public BuildingView(Array<ModelInstance> pActors, ModelInstance pBaseModel, Skin pSkin, Group pParentGroup) {
		super(pActors);
		
		baseModel = pBaseModel;
		skin = pSkin;
		parentGroup = pParentGroup;
		
	}
	
	
	//  ------------------------------------------------------------------------
	//  Instance Fields
	// ------------------------------------------------------------------------
	
	
	/** The base model for this building, such as the terrain */
	protected ModelInstance baseModel;
	
	/** Need the skin for the healthbar */
	protected Skin skin;
	
	/** The building giving access to info, such as the health */
	private Building building;
	
	/** Health bar for the building. Hide it when invisible */
	private SegmentedProgressBar healthBar;
	
	/** A bounding box */
	protected BoundingBox bounds2 = new BoundingBox();
	
	/** Reference to the parent group for adding the health bar */
	private Group parentGroup;
	
	
	// ------------------------------------------------------------------------
	//  Instance Methods
	// ------------------------------------------------------------------------
	
	
	/**
	 * Re-build the general rotation and scale for all the models that represent this
	 * building.
	 */
	@Override
	public void refresh() {
		
		active = false;
		rotation.setEulerAngles(target.getAngle(), target.getElevation(), target.getHeight());
		
		Matrix4 matrix = null;
		 
		// Apply the transform to all actors
		for (ModelInstance actor : (Array<ModelInstance>) actors) {
			
			// Apply the transform to rotate and scale
			if (matrix == null) {
				actor.transform.idt();
				actor.transform.translate(target.getPosition().x, target.getPosition().y + 0.2f, target.getPosition().z);
				
				if (building.getBuildingStats() != BuildingType.BALLISTA) {
					actor.transform.rotate(rotation);
				}
				actor.transform.scale(scale.x, scale.y, scale.z);
				
				if (building.getBuildingStats() != BuildingType.BALLISTA) {
					matrix = actor.transform;
				}
			} else {
				actor.transform.set(matrix);
			}
		}

        for (AnimationPlayer animActor : (Array<AnimationPlayer>) decals) {
            if (matrix == null) {
                animActor.transform.idt();
                animActor.transform.translate(target.getPosition().x, target.getPosition().y + 0.2f, target.getPosition().z);
                animActor.transform.rotate(rotation);
                animActor.transform.scale(scale.x, scale.y, scale.z);
                matrix = animActor.transform;
            } else {
                animActor.transform.set(matrix);
            }
        }
		
		if (baseModel != null) {
			baseModel.transform.idt();
			baseModel.transform.translate(target.getPosition().x, target.getPosition().y, target.getPosition().z);
			baseModel.transform.scale(target.getLevel(), 1, target.getLevel());
		}
	}
	
	
	/**
	 * Update the game logic of the model.
	 */
	@Override
	public void update(float pDelta) {
		super.update(pDelta);
	}
	
	
	/**
	 * Will position the effect anchored to our target.
	 */
	@Override
	public void positionOverlay(float pDelta, Camera pCamera) {
		
		// Display the health bar if the building has been damaged
		float health = building.getHealth();
		if (health > 0 && health < building.getSlotCount()) {
			
			if (healthBar == null) {
				createHealthBar();
			}
			
			// Update the progress if necessary 
			if (healthBar.getProgress() != target.getHealth()) {
				healthBar.setProgress(target.getHealth());

				healthBar.clearActions();
				healthBar.setColor(healthBar.getColor().r, healthBar.getColor().g, healthBar.getColor().b, 1.0f);
				healthBar.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.3f)));	
			}
			
			if (healthBar.getColor().a != 0f) {
				// Anchor it on top of the object
				Vector3 out = VectorPools.obtainVector3();
				projectAboveTarget(pCamera, out);
				healthBar.setPosition(out.x - healthBar.getWidth() / 2f, out.y + 10f);
				VectorPools.freeVector3(out);		
			}
		} else {
			if (healthBar != null) {
				healthBar.remove();
				healthBar = null;
			}
		}
	}
	
	
	/**
	 * Visit is overridden to also visit the base model.
	 */
	@Override
	public void visit(ModelBatch pVisitor) {
		
		super.visit(pVisitor);

		if (baseModel != null) {
			pVisitor.render(baseModel);
		}
	}
	
	
	/**
	 * Set the target effect
	 */
	@Override
	public void setTarget(WorldObject pTarget) {
		if (!(pTarget instanceof Building)) {
			throw new UnsupportedOperationException("The game object must be a building");
		}
		super.setTarget(pTarget);
		building = (Building) pTarget;
	}
	
	
	private void createHealthBar() {
		// Create a new health bar
		Drawable background = skin.getDrawable("popup/bar_hp_bg");
		Drawable fill = skin.getDrawable("popup/bar_hp_blue");
		Drawable low = skin.getDrawable("popup/bar_hp_blue");
		Drawable critical = skin.getDrawable("popup/bar_hp_blue");
		healthBar = new SegmentedProgressBar(background, fill, low, critical,
			building.getHealth(), building.getSlotCount());
		
		healthBar.setSize(background.getMinWidth() * 8, background.getMinHeight());
		parentGroup.addActor(healthBar);
	}
	
	
	/**
	 * Reset this view
	 */
	@Override
	public void reset() {
		super.reset();
		
		if (healthBar != null) {
			healthBar.clear();
			healthBar.remove();
		}
	}
}
