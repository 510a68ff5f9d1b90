/*
 * Base for screens where the player drops trained units onto a battlefield. handleTap turns a
 * screen tap into a ground position. deployUnit then takes the unit type of the checked button,
 * pulls a waiting unit of that type and decrements its summary count. Finally it gives the unit a
 * hero view and places it in the world. Pair and duration events go to listeners that refresh the
 * header and react to placements, and the input processor is ticked after each base render.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.ui.ProgressBar2;
import com.prirevik.greedforgloryt1.ui.ResourceButtonStack;
import com.prirevik.greedforgloryt1.ui.TrainUnitWidget;

import java.util.Iterator;

public abstract class DeployScreen extends ActionOwner {
    private static final String TAG = DeployScreen.class.toString();
    protected ProgressBar2 goldBar;
    protected ProgressBar2 ironBar;
    protected ResourceButtonStack diamondStack;
    protected ProgressBar2 goldIconBar;
    protected ProgressBar2 ironIconBar;
    protected int goldCapacity;
    protected int ironCapacity;
    /**
     * Set on the first successful deployment; together with firstDeployEnabled it makes
     * onFirstDeploy run at most once per screen.
     */
    protected boolean firstDeployed;
    protected boolean firstDeployEnabled = true;
    /**
     * Units waiting to be placed, matched by item type; a unit is removed from here when it is
     * deployed.
     */
    protected Array deployedUnits = new Array();
    protected ButtonGroup unitButtonGroup = new ButtonGroup();
    protected Array<UnitSummary> unitSummaries = new Array<UnitSummary>();
    /**
     * One input processor instance, returned as the gesture listener and also updated every frame
     * in render.
     */
    private DeployInputProcessor decoration = new DeployInputProcessor(this, this);

    public DeployScreen(MainGame game, String name) {
        super(game, name);
        this.queueAsset("sound/Victory.ogg", Sound.class);
        this.queueAsset("sound/Victory_RainingCoins_LOOP.ogg", Sound.class);
        this.registerEvent(PairEvent.class, new BattleEventListener3(this, game));
        this.registerEvent(DurationEvent.class, new PlacementListener(this, game));
    }

    /**
     * Subclass hook called just before the first deployed unit is removed and placed; empty by
     * default.
     */
    protected void onFirstDeploy() {
    }

    @Override
    protected InputProcessor createGestureListener() {
        return this.decoration;
    }

    /**
     * Casts a pick ray through the screen point onto a plane with normal +Y and writes the hit
     * into position. The hit is then clamped to the town bounds. Returns true only if the clamped
     * spot is open. A miss is logged and returns false.
     */
    public boolean handleTap(float x, float y, Vector3 position) {
        boolean valid = false;
        if(Intersector.intersectRayPlane(this.camera.getPickRay(x, y), new Plane(Vector3.Y, 1.0F), position)) {
            this.town.getConfig().clampToBounds(position);
            if(this.town.getConfig().isOpenAt(position.x, position.z)) {
                valid = true;
            }
        } else {
            GameLog.log(TAG, "Tap location did not intersect with ground plane");
        }

        return valid;
    }

    public void deployUnit(Vector3 position) {
        // Nothing is deployed while no unit button is checked.
        Button checked = this.unitButtonGroup.getChecked();
        if(checked != null) {
            TrainUnitWidget parent = (TrainUnitWidget)checked.getParent();
            UnitType type = parent.getUnitOrder().type;
            UnitEntity unit = null;

            Iterator unitSummary;
            for(unitSummary = this.deployedUnits.iterator(); unitSummary.hasNext(); ) {
                UnitEntity next = (UnitEntity)unitSummary.next();
                if(next.getItemType() == type) {
                    unit = next;
                    break;
                }
            }

            // If no waiting unit has this type, the tap changes no counts, widgets or first-deploy
            // state.
            if(unit != null) {
                if(this.firstDeployEnabled && !this.firstDeployed) {
                    this.firstDeployed = true;
                    this.onFirstDeploy();
                }

                this.deployedUnits.removeValue(unit, true);
                unitSummary = this.unitSummaries.iterator();

                // Every summary with this type is decremented by one, so a summary with count 3
                // drops to 2 before the widget is refreshed.
                while(unitSummary.hasNext()) {
                    UnitSummary next1 = (UnitSummary)unitSummary.next();
                    if(next1.type == type) {
                        Integer count = next1.count;
                        next1.count = next1.count.intValue() - 1;
                    }
                }

                parent.refresh();
                // The unit's existing model is released and a hero view created before it is
                // placed at the tap's x and z.
                unit.getModel().releaseAll();
                this.gameState.createHeroUnitView(unit, this.skin, this.rootGroup2);
                this.placeUnit(unit, position.x, position.z);
            }
        }

    }

    @Override
    public void render(float delta) {
        super.render(delta);
        this.decoration.update(delta);
    }


}
