/*
 * Base for screens where the player's units attack a town. The constructor queues the combat sound
 * files and registers one listener object per game event type; the listeners share this screen's
 * town, indicator list, stage images, progress label and finished flag, and call the protected
 * hooks that subclasses override. Each render draws through the base class and then overlays a
 * short animation on every object in the indicator list. Units enter play through placeUnit, which
 * adds them to the town and hands them to the action dispatcher.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.dispatch.ActionDispatcher;
import com.prirevik.greedforgloryt1.game.event.LocationEvent;
import com.prirevik.greedforgloryt1.game.event.SpellTargetEvent;
import com.prirevik.greedforgloryt1.game.event.TargetEvent;
import com.prirevik.greedforgloryt1.game.event.TileEvent;
import com.prirevik.greedforgloryt1.game.event.ValueEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.VectorPools;

public abstract class ActionOwner extends BaseGameScreen
{
    // Protected
    protected Image         stage1Image;
    /**
     * Stage markers shown and hidden by DestructionListener as the town's pending count changes;
     * the listener only touches them while progressLabel is non-null.
     */
    protected Image         stage2Image;
    protected Image         stage3Image;
    protected Label         progressLabel;
    protected Town          town;
    protected Label         statusLabel;
    /**
     * Wall-clock milliseconds: updateTimers sets nowMs and elapsedMs, and render copies nowMs into
     * lastFrameMs after drawing, so elapsedMs spans from the previous render; a lastFrameMs of 0
     * means no frame has been timed yet.
     */
    protected long          nowMs, elapsedMs, lastFrameMs = 0, pausedMs;
    /**
     * Set by DestructionListener once the town's fill ratio reaches 1, after which
     * shouldRenderWorld returns false.
     */
    protected boolean       finished;

    // Package
    Array<AssetEntry>   indicators = new Array<AssetEntry>();
    /**
     * Each indicators entry pairs a targeted WorldObject with the seconds its marker has played;
     * this animation, built in loadAssets2 at 0.045 s per frame, supplies each marker's frames and
     * its lifetime.
     */
    Animation attackAnimation;

    /**
     * Queues the sound paths that placeUnit and the listeners play later. SpellTargetEvent gets
     * two listeners: one turns the caster and starts its attack animation, the other plays its
     * attack sound.
     */
    public ActionOwner(MainGame game, String name)
    {
        super(game, name);
        this.queueAsset("sound/Steal_Gold.ogg", Sound.class);
        this.queueAsset("sound/Steal_Iron.ogg", Sound.class);
        this.queueAsset("sound/Ranger_Place.ogg", Sound.class);
        this.queueAsset("sound/Ranger_Attack.ogg", Sound.class);
        this.queueAsset("sound/Ranger_Death.ogg", Sound.class);
        this.queueAsset("sound/Archer_Place.ogg", Sound.class);
        this.queueAsset("sound/Archer_Attack.ogg", Sound.class);
        this.queueAsset("sound/Archer_Death.ogg", Sound.class);
        this.queueAsset("sound/CaveTroll_Place.ogg", Sound.class);
        this.queueAsset("sound/CaveTroll_Attack.ogg", Sound.class);
        this.queueAsset("sound/CaveTroll_Death.ogg", Sound.class);
        this.queueAsset("sound/Goblin_Place.ogg", Sound.class);
        this.queueAsset("sound/Goblin_Attack.ogg", Sound.class);
        this.queueAsset("sound/Goblin_Death.ogg", Sound.class);
        this.queueAsset("sound/Griffin_Place.ogg", Sound.class);
        this.queueAsset("sound/Griffin_Death.ogg", Sound.class);
        this.queueAsset("sound/Griffin_BombDrop.ogg", Sound.class);
        this.queueAsset("sound/Griffin_BombExplode.ogg", Sound.class);
        this.queueAsset("sound/Wizard_Place.ogg", Sound.class);
        this.queueAsset("sound/Wizard_Attack.ogg", Sound.class);
        this.queueAsset("sound/Wizard_Death.ogg", Sound.class);
        this.queueAsset("sound/Generic_Building_Destroy.ogg", Sound.class);
        this.queueAsset("sound/Wall_Destroy.ogg", Sound.class);
        this.queueAsset("sound/Balista_Attack.ogg", Sound.class);
        this.queueAsset("sound/ArcherTower_Attack.ogg", Sound.class);
        this.queueAsset("sound/WizardTower_Attack.ogg", Sound.class);
        this.queueAsset("sound/Trebuchet_Fire.ogg", Sound.class);
        this.queueAsset("sound/Trebuchet_RockFall.ogg", Sound.class);
        this.queueAsset("sound/Trebuchet_RockImpact.ogg", Sound.class);

        this.registerEvent(LocationEvent.class, new DestructionListener(this));
        this.registerEvent(TargetEvent.class,   new AttackIndicatorListener(this));
        this.registerEvent(ValueEvent.class,    new CameraValueListener(this));
        this.registerEvent(SpellTargetEvent.class, new SpellAimListener(this));
        this.registerEvent(TileEvent.class,     new ImpactEffectListener(this));
        this.registerEvent(SpellTargetEvent.class, new AttackSoundListener(this));
    }

    /**
     * Empty hook, called by DestructionListener when the town's fill ratio reaches 1.
     */
    protected void onCompleted()
    {
    }

    /**
     * Empty hook, called by DestructionListener when removing a unit leaves the town with no unit
     * children.
     */
    protected void onArmyDefeated()
    {
    }

    /**
     * Empty hook, called with the new pending count when a building destruction changes it, and
     * only while progressLabel is set.
     */
    protected void onStageChanged(int stage)
    {
    }

    @Override
    protected void loadAssets2()
    {
        super.loadAssets2();
       
        // assetManager.get fails if the atlas is not yet loaded, so super.loadAssets2 runs first;
        // the animation/attackbuilding regions become the indicator frames.
        TextureAtlas atlas = (TextureAtlas)assetManager.get("ui/animation.atlas");
        attackAnimation = new Animation(0.045f, atlas.findRegions("animation/attackbuilding"));
    }

    @Override
    protected void initWorld()
    {
        // The town also becomes the base class's world, so listeners reach the same object through
        // either town or world.
        this.town = new Town(gameState, assetManager, camera, true);
        this.world = this.town;
        // This is a static flag on the dispatcher, so it stays set for all dispatching after this
        // point, not only for this screen's units.
        ActionDispatcher.useAltTables = true;
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);
        // 1028 = GL_FRONT
        Gdx.gl.glCullFace(1028);
        this.drawAttackIndicators(delta);
        Gdx.gl.glCullFace(1028);

        this.lastFrameMs = this.nowMs;
    }

    /**
     * Example: if the previous render stored lastFrameMs 5000 and this runs at 5016, elapsedMs is
     * 16. On the first call lastFrameMs is 0, so it is set to the current time first and elapsedMs
     * comes out near 0.
     */
    protected void updateTimers()
    {
        if(lastFrameMs == 0)
        {
            lastFrameMs = System.currentTimeMillis();
        }

        nowMs      = System.currentTimeMillis();
        elapsedMs  = nowMs - lastFrameMs;
    }
    
    @Override
    protected boolean shouldRenderWorld()
    {
        return (true == !finished);
    }

    /**
     * Draws the current animation frame over each indicated object, centred on a point half its
     * bounds height above its position after projecting to screen space. The frame is picked from
     * the entry's time before that time is advanced by delta, so the first frame shown is at time
     * 0.
     */
    private void drawAttackIndicators(float delta)
    {
        if(0 == indicators.size)
        {
            return;
        }

        BoundingBox box = VectorPools.obtainBoundingBox();
        AtlasRegion region;
        float time;
        WorldObject worldObject;
        Vector3 position = VectorPools.obtainVector3();

        overlayBatch.begin();

        for (AssetEntry indicator : indicators)
        {
            worldObject = (WorldObject)indicator.getFirst();
            time        = (Float)indicator.getValue();
            indicator.setValue(time + delta);

            position.set(worldObject.getPosition());
            worldObject.extendBounds(box);

            // Example: bounds 4 units tall lift the marker 2 units before projection.
            position.y += (box.getHeight() / 2f);
            camera.project(position);
            
            // Non-looping lookup: past the animation's duration the last frame is returned until
            // RemoveIndicatorTask drops the entry. At 0.045 s per frame, a time of 0.1 gives frame
            // index 2.
            region = (AtlasRegion)attackAnimation.getKeyFrame(time, false);                
            // offsetX/offsetY restore the space trimmed when the atlas was packed, and subtracting
            // half the original size centres the untrimmed frame on the projected point.
            overlayBatch.draw(region, position.x + region.offsetX - (region.originalWidth / 2), position.y + region.offsetY - (region.originalHeight / 2));
        }

        overlayBatch.end();

        VectorPools.freeBoundingBox(box);
        VectorPools.freeVector3(position);
    }

    /**
     * Places the unit, adds it to the town, runs onUnitPlaced, clears the unit's tasks and enters
     * it in the ActionDispatcher, then plays a placement sound for its type; unlisted types play
     * none.
     */
    protected void placeUnit(UnitEntity unit, float x, float z)
    {
        // Griffins, as PathFinder.isGriffin decides, start at height 15; every other unit starts
        // at 0.
        unit.setPosition(x, PathFinder.isGriffin(unit.getItemType()) ? 15 : 0, z);

        // addChild takes the unit as a TrainingBuilding; these children are what
        // DestructionListener walks after a destruction and counts for the defeat check.
        town.addChild((TrainingBuilding)unit);
        this.onUnitPlaced(unit);

        unit.clearTasks();
        ActionDispatcher.enterEntity(unit);
        switch(unit.getItemType())
        {
            case KNIGHT:
                this.soundManager.playSoundThrottled("sound/Ranger_Place.ogg");
                break;
            case ELVEN_ARCHER:
                this.soundManager.playSoundThrottled("sound/Archer_Place.ogg");
                break;
            case BRUTE:
                this.soundManager.playSoundThrottled("sound/CaveTroll_Place.ogg");
                break;
            case GOBLIN_MANIAC:
                this.soundManager.playSoundThrottled("sound/Goblin_Place.ogg");
                break;
            case GRIFFIN:
                this.soundManager.playSoundThrottled("sound/Griffin_Place.ogg");
                break;
            case WIZARD:
                this.soundManager.playSoundThrottled("sound/Wizard_Place.ogg");
                break;
        }
    }

    /**
     * Runs after the unit joins the town and before its tasks are cleared.
     */
    protected void onUnitPlaced(UnitEntity unit)
    {
    }

    @Override
    public void onActivate()
    {
    }

    /**
     * Takes an effect from the shared iron pool, places it at the building, attaches it to the
     * building's model and plays the iron sound; PlacementListener calls this when a building
     * yields iron. spawnGoldEffect does the same with the coins pool and the gold sound.
     */
    protected void spawnIronEffect(Building building)
    {
        PooledEffect e = BaseGameScreen.ironPool.obtain();
        e.setPosition(building.getPosition().x, building.getPosition().y, building.getPosition().z);
        building.getModel().add(e);
        
        this.soundManager.playSoundThrottled("sound/Steal_Iron.ogg");
    }
    
    protected void spawnGoldEffect(Building building)
    {
        PooledEffect e = BaseGameScreen.coinsPool.obtain();
        e.setPosition(building.getPosition().x, building.getPosition().y, building.getPosition().z);
        building.getModel().add(e);
        
        this.soundManager.playSoundThrottled("sound/Steal_Gold.ogg");
    }

    @Override
    public BattleMode getGameMode()
    {
        return BattleMode.ATTACK;
    }

    /**
     * Called from DestructionListener
     */
    protected abstract void onBuildingDestroyed(Building building);
}
