/*
 * Base screen for the 3D village view. The constructor queues ground, thatch, outline and cliff
 * assets; createUi then reads them back, compiles the unshaded shader, creates the world and cliff
 * ring, and fills the shared particle pools. Each frame draws the ground, overlay and thatch with
 * the raw shader, then the world and cliffs through the model batch. applyState fills the world
 * from a WorldData snapshot and gives locally spawned builders and villagers ids counting down
 * from -1. Touch, gesture, scroll and key input is passed to the camera.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.prirevik.greedforgloryt1.GameCamera;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.ScrollGestureDetector;
import com.prirevik.greedforgloryt1.ScrollListener;
import com.prirevik.greedforgloryt1.action.dispatch.ActionDispatcher;
import com.prirevik.greedforgloryt1.action.dispatch.BuilderBehavior;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.BuildAction;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.game.event.ApplyEvent;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.event.RemoveEvent;
import com.prirevik.greedforgloryt1.game.event.SpellTargetEvent;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.IterableUtils;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.MeshBuilder;
import com.prirevik.greedforgloryt1.localization.TileMeshBuilder;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Random;

public abstract class BaseGameScreen extends BaseScreen implements InputProcessor, ScrollListener {

    protected static final DecimalFormat numberFormat2 = new DecimalFormat();
    /**
     * Static, so these pools are shared by every game screen; loadParticlePools creates them once,
     * using coinsPool == null as the guard.
     */
    protected static ParticleEffectPool3D debrisPool;
    protected static ParticleEffectPool3D trebuchetPool;
    protected static ParticleEffectPool3D boostPool;
    protected static ParticleEffectPool3D bombPool;
    protected static ParticleEffectPool3D upgradePool;
    protected static ParticleEffectPool3D diamondPool;
    protected static ParticleEffectPool3D coinsPool;
    protected static ParticleEffectPool3D ironPool;
    protected static ParticleEffectPool3D ghostPool;

    /**
     * Index order is relied on: buildCliffRing and addCliffTile pick tiles by position in this
     * array, and index 4 (Cliff_Corner) closes each side of the ring. Each name needs four assets:
     * side and top, each as a .png texture and a .sm model.
     */
    private static final String[] cliffNames = new String[] { "Cliff_1", "Cliff_2", "Cliff_3", "Cliff_4", "Cliff_Corner" };

    protected GameCamera camera;

    protected ModelBatch batch2;
    protected Mesh groundMesh;
    protected Texture grassTexture;

    /**
     * Filled by addCliffTile with two instances per tile (side, then top) and drawn every frame in
     * render; nothing here removes entries.
     */
    private Array<ModelInstance> cliffModels = new Array<ModelInstance>();

    protected Group rootGroup2;
    protected Mesh[] thatchMeshes;
    protected Texture[] tileTextures;
    protected Texture outlineTexture;

    /**
     * Wall-clock time in milliseconds until which render draws overlayMesh; Long.MAX_VALUE keeps
     * it drawn indefinitely.
     */
    protected long overlayExpiry;
    protected Mesh overlayMesh;
    protected Skin skin2;
    protected ShaderProgram shader;
    /**
     * Next id for a client-spawned unit. It is post-decremented on each use, so spawned units get
     * -1, -2, -3, and so on, in spawn order.
     */
    private int spawnOrder = -1;
    protected UnitType spawnType = UnitType.VILLAGER;
    public WorldManager world;
    /**
     * Holds the worldId of the last snapshot passed to applyState.
     */
    protected long lastSyncId;

    /**
     * Bounds of the Cliff_1 model, filled in buildCliffRing; its depth (Z extent) is the step
     * between cliff tiles. addCliffTile reads it, so it must be computed before the first tile is
     * added.
     */
    BoundingBox tileBounds = new BoundingBox();

    /**
     * Picks the camera from the tutorial state; the extra 175 argument is used only while the
     * tutorial is unfinished. It then queues every texture and model that createUi later fetches
     * by the same paths, and binds each event type to its listener.
     */
    public BaseGameScreen(MainGame game, String screenName) {
        super(game, screenName);

        if (TutorialFlow.isTutorialFinished(game)) {
            this.camera = new GameCamera(30, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        else {
            this.camera = new GameCamera(30, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 175);
        }
        this.queueTexture("textures/Grass_Tiles.png", true);

        this.queueTexture("textures/yellow_thatch_jagged_down.png", true);
        this.queueTexture("textures/yellow_thatch_jagged_right.png", true);
        this.queueTexture("textures/yellow_thatch.png", true);
        this.queueTexture("textures/outline.png", false);

        // The paths built here must match the ones buildCliffRing passes to assetManager.get, or
        // that lookup fails at createUi time.
        for (String name : BaseGameScreen.cliffNames) {
            this.queueAsset("models/" + name + ".png", Texture.class);
            this.queueAsset("models/" + name + "_Top.png", Texture.class);
            this.queueAsset("models/" + name + ".sm", Model.class);
            this.queueAsset("models/" + name + "_Top.sm", Model.class);
        }

        // Register listeners
        this.registerEvent(ToggleEvent.class, new BuilderShopListener(this));
        this.registerEvent(RemoveEvent.class, new WalkListener(this));
        this.registerEvent(ApplyEvent.class, new JumpListener(this));
        this.registerEvent(PayloadEvent.class, new CombatEventRelay(this));
        this.registerEvent(SpellTargetEvent.class, new LootCollectRelay(this));
        this.registerEvent(PairEvent.class, new HoardDestroyRelay(this));
    }

    /**
     * Cached shader source. It is read from the internal file on the first getVertexShader call
     * and reused by all instances after that.
     */
    private static String vertexShaderSource = null;

    public static final String getVertexShader() {
        if (vertexShaderSource == null) {
            vertexShaderSource = Gdx.files.internal("shaders/Unshaded.vert").readString();
        }
        return vertexShaderSource;
    }

    /**
     * Same lazy, static caching as the vertex source.
     */
    private static String fragmentShaderSource = null;

    public static final String getFragmentShader() {
        if (fragmentShaderSource == null) {
            fragmentShaderSource = Gdx.files.internal("shaders/Unshaded.frag").readString();
        }
        return fragmentShaderSource;
    }

    /**
     * Looks up the payload's error code in the English message table and shows it in an error
     * popup.
     */
    protected void showMessage(PayloadEvent payloadEvent) {
        String message = ErrorMessages.getMessage(Language.ENGLISH, payloadEvent.getPayload().getErrorCode());
        ErrorPopup.show(message, false);
    }

    /**
     * Creates one builder unit and sends it to work. The search takes the first world entity whose
     * later end time (boost or upgrade) is still in the future and that no existing builder is
     * assigned to. If none qualifies, selected keeps the building that was passed in. Times are
     * compared on the ClockOffset relative clock, not raw wall time.
     */
    void dispatchBuilder(ResourceBuilding building) {
        long gt = ClockOffset.toRelativeTime(System.currentTimeMillis());

        Placeable selected = building;

        // First building still upgrading or boosted that has no builder assigned
        base: for (ResourceBuilding current : this.world.getEntities()) {
            // Example: boost ends at 500 and upgrade ends at 900, giving 900. If gt is 1000 the
            // entity is idle and skipped; if gt is 800 it is a candidate.
            long upgradeEnd = Math.max(current.getBoostEndTime(), current.getUpgradeEndTime());

            if (upgradeEnd <= gt) {
                continue;
            }

            for (TrainingBuilding item : this.world.getItems()) {
                if (item.getItemType() == UnitType.BUILDER) {
                    // Labeled continue: one assigned builder is enough to rule this entity out and
                    // move to the next one.
                    if (current.equals(BuilderBehavior.getAssignedBuilding((UnitEntity) item))) {
                        continue base;
                    }
                }
            }
            selected = current;
            break;
        }

        // Runs only while selected is still null. It then takes the first deposit whose clearing
        // ends in the future and that has no assigned builder.
        cleanup: if (selected == null) {
            base: for (Deposit current : this.world.getSceneObjects()) {
                if (current.getClearEndTime() > gt) {
                    for (TrainingBuilding item : this.world.getItems()) {
                        if (item.getItemType() == UnitType.BUILDER) {
                            if (current.equals(BuilderBehavior.getAssignedBuilding((UnitEntity) item))) {
                                continue base;
                            }
                        }
                    }
                    selected = current;
                    break cleanup;
                }
            }
        }

        UnitEntity item = new UnitEntity(this.world, UnitType.BUILDER);

        this.gameState.createUnitView(item);
        item.attach(AnimationType.idle);
        item.setPosition(selected.getPosition());
        // Shifts the builder along x by half the target's level in tiles. Example: level 4 and
        // tile size 10 give x + 20.
        item.getPosition().x += (float) selected.getLevel() / 2F * this.world.getConfig().getTileSize();
        item.setId(this.spawnOrder--);

        // The assignment is made before the unit is added and entered, so the unit is already
        // linked to its target when ActionDispatcher first sees it.
        BuilderBehavior.assignBuilder(item, selected);

        this.world.addUnit(item);
        ActionDispatcher.enterEntity(item);

    }

    /**
     * Must run after the queued assets have loaded. A shader that fails to compile aborts with its
     * log. Call order matters: the stage group and world exist before the particle pools and
     * batch, and render uses all of them.
     */
    @Override
    public void createUi() {
        super.createUi();

        // Setup the shader
        this.shader = new ShaderProgram(getVertexShader(), getFragmentShader());
        if (!this.shader.isCompiled()) throw new GdxRuntimeException(this.shader.getLog());

        this.initStage();
        this.loadAssets2();
        this.loadParticlePools();
        this.batch2 = new ModelBatch();
    }

    /**
     * Creates the group that refreshActors hangs building, unit and obstacle views on.
     */
    protected void initStage() {
        this.rootGroup2 = new Group();
        this.rootGroup.addActor(rootGroup2);
        this.skin2 = this.game.getFontSkin();
    }

    /**
     * initWorld must come first because buildCliffRing and later steps need the world and assets.
     * tileTextures and thatchMeshes are paired by index in render, so both arrays must stay the
     * same length.
     */
    protected void loadAssets2() {
        this.initWorld();
        this.buildCliffRing();

        this.grassTexture = this.assetManager.get("textures/Grass_Tiles.png");
        this.groundMesh = MeshBuilder.createPlaneMesh();

        this.tileTextures = new Texture[3];
        this.tileTextures[0] = this.assetManager.get("textures/yellow_thatch_jagged_down.png");
        this.tileTextures[1] = this.assetManager.get("textures/yellow_thatch_jagged_right.png");
        this.tileTextures[2] = this.assetManager.get("textures/yellow_thatch.png");
        this.thatchMeshes = new Mesh[3];
        MeshBuilder.createWallMeshes(this.thatchMeshes);
        // Slot 2 is set to the grid mesh after createWallMeshes has filled the array, so it pairs
        // with yellow_thatch.png; slots 0 and 1 pair with the two jagged textures.
        this.thatchMeshes[2] = MeshBuilder.createGridMesh();
        this.outlineTexture = this.assetManager.get("textures/outline.png");
    }

    /**
     * Overridable hook. The base version creates a WorldManager with false as its last flag and
     * resets ActionDispatcher.useAltTables, which is static and could hold a value from an earlier
     * screen.
     */
    protected void initWorld() {
        this.world = new WorldManager(this.gameState, this.assetManager, this.camera, false);
        ActionDispatcher.useAltTables = false;
    }

    /**
     * Runs once per process: later screens find coinsPool set and reuse the existing static pools.
     */
    private void loadParticlePools() {
        if (coinsPool == null) {
            coinsPool = this.assetManager.createParticlePool("coins_single");
            ironPool = this.assetManager.createParticlePool("iron_single");
            ghostPool = this.assetManager.createParticlePool("ghost");
            debrisPool = this.assetManager.createParticlePool("debris");
            trebuchetPool = this.assetManager.createParticlePool("trebuchet");
            trebuchetPool = this.assetManager.createParticlePool("trebuchet");
            boostPool = this.assetManager.createParticlePool("boost");
            bombPool = this.assetManager.createParticlePool("bomb");
            upgradePool = this.assetManager.createParticlePool("upgrade");
            diamondPool = this.assetManager.createParticlePool("diamonds");
        }
    }

    /**
     * The first pass draws the ground with the raw shader on texture unit 0, then the overlay,
     * then the thatch. The world updates between the two passes, so the model pass draws the
     * current state. Particles are drawn last, after both the shader and the batch have ended.
     */
    @Override
    public void render(float delta) {
        boolean updateWorld = shouldRenderWorld();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Depth is cleared along with color because the depth test is enabled below with LEQUAL
        // and the depth mask on.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Now update the camera
        this.camera.updateMotion(delta);
        this.camera.update();

        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
        Gdx.gl20.glDepthMask(true);

        this.shader.begin();
        this.grassTexture.bind(0);
        this.shader.setUniformi("u_diffuse", 0);
        this.shader.setUniformMatrix("u_projView", this.camera.combined);
        this.groundMesh.render(this.shader, GL20.GL_TRIANGLES);

        // If an overlay is active, draw it before the thatch
        long gt = System.currentTimeMillis();
        if (gt < this.overlayExpiry && this.overlayMesh != null) {
            // Blending is on only for the outline overlay and is turned off again before the
            // opaque thatch is drawn.
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            this.outlineTexture.bind(0);
            this.overlayMesh.render(this.shader, GL20.GL_TRIANGLES);
            Gdx.gl20.glDisable(GL20.GL_BLEND);
        }

        // Binds texture i and draws mesh i. Example: i = 2 draws the grid mesh with
        // yellow_thatch.png.
        for (int i = 0; i < this.tileTextures.length; i = i + 1) {
            this.tileTextures[i].bind(0);
            this.thatchMeshes[i].render(this.shader, GL20.GL_TRIANGLES);
        }

        this.shader.end();

        // Passes the shouldRenderWorld result that was sampled at the start of the frame.
        this.world.update(delta, updateWorld);
        this.shader.begin();
        this.batch2.begin(this.camera);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        this.shader.setUniformi("u_diffuse", 0);
        this.world.render(this.camera.combined, this.shader, this.batch2);

        for (ModelInstance model : this.cliffModels) {
            this.batch2.render(model);
        }

        this.shader.end();
        this.batch2.end();
        this.world.drawParticles();

        // Leaves front-face culling set when the frame returns; the next render call sets GL_BACK
        // again before drawing.
        Gdx.gl.glCullFace(GL20.GL_FRONT);
    }

    /**
     * Hook that subclasses can override to change the flag passed to world.update; the base screen
     * always returns true.
     */
    protected boolean shouldRenderWorld() {
        return true;
    }

    /**
     * Ignores width and height and sizes the viewport from the stage instead. It also limits the
     * camera to a -70..70 square and sets the near and far planes to 10 and 500.
     */
    @Override
    public void resize(int width, int height) {
        this.camera.fieldOfView = 30;
        this.camera.viewportWidth = this.game.getStage().getWidth();
        this.camera.viewportHeight = this.game.getStage().getHeight();
        this.camera.setBounds(-70, -70, 70, 70);
        this.camera.far = 500f;
        this.camera.near = 10f;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * The gesture detector is listed ahead of the screen itself, and the detector reports
     * recognized gestures back to this screen.
     */
    @Override
    public InputProcessor[] getInputProcessors() {
        return new InputProcessor[] { this.createGestureListener(), this };
    }

    protected InputProcessor createGestureListener() {
        return new ScrollGestureDetector(BaseScreen.dpToPixels(20), 0.4f, 1.1f, 0.15f, this);
    }

    /**
     * Spawns eight walking units of spawnType. Each x and z is uniform in [-100, 100): for
     * example, nextFloat 0.25 gives 0.25 * 200 - 100 = -50. The world's Random is used, so
     * positions follow any seed set before this call.
     */
    protected void spawnVillagers(WorldManager world) {
        Random random = world.getRandom();
        for (int i = 0; i < 8; i++) {
            UnitEntity item = new UnitEntity(world, this.spawnType);
            item.setPosition(new Vector3(random.nextFloat() * 200 + -100, 0, random.nextFloat() * 200 + -100));
            this.gameState.createUnitView(item);
            item.setId(this.spawnOrder--);
            item.attach(AnimationType.walk);
            world.addUnit(item);
            ActionDispatcher.enterEntity(item);
        }
    }

    /**
     * The gesture callbacks below all pass straight through to the camera and return its handled
     * flag.
     */
    @Override
    public boolean touchDown(float screenX, float screenY, int pointer, int button) {
        return this.camera.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return this.camera.tap(x, y, count, button);
    }

    @Override
    public boolean longPress(float x, float y) {
        return this.camera.longPress(x, y);
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return this.camera.fling(velocityX, velocityY, button);
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return this.camera.pan(x, y, deltaX, deltaY);
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return this.camera.zoom(initialDistance, distance);
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return this.camera.pinch(initialFirstPointer, initialSecondPointer, firstPointer, secondPointer);
    }

    /**
     * Fills the world from a server snapshot. Buildings of DEFAULT type are dropped. Units are
     * added only when finished is true, and obstacles are always added. Research and unit levels
     * are applied only outside attack mode. Once the world is filled, a builder is dispatched for
     * each BUILDER_SHOP, views are created, and villagers are spawned. Notifications are switched
     * on last, after all of these adds.
     */
    public void applyState(WorldData data, BattleMode mode, boolean finished) {
        this.world.setWorldId(data.worldId);
        this.lastSyncId = data.worldId;

        for (BuildingData current : data.buildings) {
            Building building = BuildingConverter.toBuilding(current, this.world);
            // Every added object is marked dirty; the same is done for units and obstacles below.
            if (building.getBuildingStats() != BuildingType.DEFAULT) {
                building.setDirty(true);
                this.world.addBuilding(building);
            }
        }

        if (finished) {
            for (UnitData current : data.units) {
                UnitEntity item = BuildingConverter.toObstacle(current, this.world);
                if (item.getItemType() != UnitType.DEFAULT) {
                    item.setDirty(true);
                    this.world.addUnit(item);
                }
            }
        }

        for (ObstacleDataMessage current : data.obstacles) {
            Obstacle obstacle = BuildingConverter.toDecoration(current, this.world);
            obstacle.setDirty(true);
            this.world.addObstacle(obstacle);
        }

        if (!mode.getAttacking()) {
            this.world.setLastUpdate(data.researchEndTime.getTime());
            this.world.addItem(data.researchType);
            this.world.setRandomSeed(data.researchLevel);

            for (Map.Entry<UnitType, Integer> entry : data.unitLevels.entrySet()) {
                this.world.addItemCount(entry.getKey(), entry.getValue());
            }
        }

        // Runs after buildings and obstacles exist, because dispatchBuilder searches them for busy
        // targets.
        for (ResourceBuilding building : (Iterable<ResourceBuilding>) IterableUtils.asIterable(this.world.getEntities())) {
            if (building.getBuildingStats() == BuildingType.BUILDER_SHOP) {
                this.dispatchBuilder(building);
            }
        }

        this.refreshActors(mode);
        // Attack mode turns the alternate tables on; build mode turns them off.
        this.setBuildModeVisible(mode.getAttacking());
        this.spawnVillagers(this.world);
        this.world.setNotifying(true);
    }

    /**
     * Sets the static table flag, then re-enters every entity and item so that each one is
     * dispatched again after the flag changes.
     */
    protected void setBuildModeVisible(boolean build) {
        ActionDispatcher.useAltTables = build;

        for (Building current : (Iterable<Building>) IterableUtils.asIterable(this.world.getEntities())) {
            ActionDispatcher.enterEntity(current);
        }

        for (TrainingBuilding item : this.world.getItems()) {
            ActionDispatcher.enterEntity(item);
        }
    }

    /**
     * Villagers get no view here, because spawnVillagers creates their views itself. In attack
     * mode other units get hero views on rootGroup2; otherwise they get plain unit views.
     */
    protected void refreshActors(BattleMode mode) {
        for (Building building : (Iterable<Building>) IterableUtils.asIterable(this.world.getEntities())) {
            this.gameState.createBuildingViewFor(building, mode, this.skin, this.skin2, this.rootGroup2, this);
        }

        for (TrainingBuilding item : this.world.getItems()) {
            if (item.getItemType() != UnitType.VILLAGER) {
                if (mode.getAttacking()) {
                    this.gameState.createHeroUnitView((UnitEntity) item, this.skin, this.rootGroup2);
                }
                else {
                    this.gameState.createUnitView((UnitEntity) item);
                }
            }
        }

        for (Obstacle obstacle : (Iterable<Obstacle>) (Iterable) this.world.getSceneObjects()) {
            this.gameState.createObstacleView(obstacle, this.skin, this.skin2, this.rootGroup2);
        }
    }

    /**
     * Lays out 30 tiles in four runs of 8, 7, 8 and 7 tiles, each run ending with the corner piece
     * (index 4). pos.y becomes world z in addCliffTile. The first run starts at x = -100 -
     * depth/4, z = -124 and steps +x with 90-degree rotation. The later runs step +z at 0 degrees,
     * -x at -90 degrees and -z at 180 degrees.
     */
    protected void buildCliffRing() {
        Array<Model> models = new Array<Model>();
        Array<Model> models2 = new Array<Model>();
        Array<Texture> textures = new Array<Texture>();
        Array<Texture> textures2 = new Array<Texture>();
        for (String name : BaseGameScreen.cliffNames) {
            models.add(this.assetManager.get("models/" + name + ".sm", Model.class));
            models2.add(this.assetManager.get("models/" + name + "_Top.sm", Model.class));
            textures.add(this.assetManager.get("models/" + name + ".png", Texture.class));
            textures2.add(this.assetManager.get("models/" + name + "_Top.png", Texture.class));
        }

        models.get(0).calculateBoundingBox(this.tileBounds);
        BoundingBox cornerBounds = new BoundingBox();
        models.get(4).calculateBoundingBox(cornerBounds);

        Vector2 pos = new Vector2();
        pos.set(-100 - this.tileBounds.getDepth() / 4F, -100f - 24F);

        /*
         * One run of cliff tiles along each of the four sides, each tile
         * stepped by the Z extent of the tile model
        */
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, 90, false);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 90, false);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, 90, false);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 3, pos.x, pos.y, 90, false);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 90, true);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, 90, true);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, 90, false);

        pos.add(this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 4, pos.x, pos.y, 90, false);

        Vector2 cornerOffset = new Vector2(-31, 31);
        // Corner jump from the first run to the second: pos moves by (+31, +31).
        pos.add(-cornerOffset.x, cornerOffset.y);

        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, 0, true);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 0, false);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, 0, true);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 3, pos.x, pos.y, 0, true);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 0, true);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, 0, true);

        pos.add(0, this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 4, pos.x, pos.y, 0, false);

        // Corner jump to the third run: subtracting (31, -31) moves pos by (-31, +31).
        pos.sub(-cornerOffset.x, -cornerOffset.y);
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, -90, true);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, -90, false);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, -90, false);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 3, pos.x, pos.y, -90, true);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, -90, true);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, -90, true);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, -90, true);

        pos.add(-this.tileBounds.getDepth(), 0);
        this.addCliffTile(models, models2, textures, textures2, 4, pos.x, pos.y, -90, false);

        // Corner jump to the fourth run: subtracting (31, 31) moves pos by (-31, -31).
        pos.sub(-cornerOffset.x, cornerOffset.y);
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 180, false);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 3, pos.x, pos.y, 180, false);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 0, pos.x, pos.y, 180, false);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 2, pos.x, pos.y, 180, false);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 1, pos.x, pos.y, 180, true);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 3, pos.x, pos.y, 180, true);

        pos.add(0, -this.tileBounds.getDepth());
        this.addCliffTile(models, models2, textures, textures2, 4, pos.x, pos.y, 180, false);
    }

    /**
     * Adds a side instance and a top instance for the tile at index, taking the model and texture
     * from the same slot of each parallel array. Both are placed at (px, 0, py) and turned about Y
     * by degrees. The local-space steps that follow act before that turn and translation.
     */
    @SuppressWarnings("unchecked")
    private void addCliffTile(Array<Model> models, Array<Model> models2, Array<Texture> textures, Array<Texture> textures2, int index, float
            px, float
            py, float
            degrees, boolean
            flip) {
        ModelInstance cliffTile = new ModelInstance(models.get(index));
        cliffTile.materials.get(0).set(TextureAttribute.createDiffuse(textures.get(index)));
        cliffTile.transform.translate(px, 0, py);
        cliffTile.transform.rotate(Vector3.Y, degrees);

        ModelInstance cliffTop = new ModelInstance(models2.get(index));
        cliffTop.materials.get(0).set(TextureAttribute.createDiffuse(textures2.get(index)));
        cliffTop.transform.translate(px, 0, py);
        cliffTop.transform.rotate(Vector3.Y, degrees);

        // Mirroring in local z reverses triangle winding, so the culled face is switched to
        // GL_FRONT to keep the outer faces visible. The shift by depth d then maps local z to d -
        // z, so a model spanning 0..d stays in the same slot, reversed.
        if (flip) {
            cliffTile.transform.scale(1, 1, -1);
            cliffTop.transform.scale(1, 1, -1);

            cliffTile.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_FRONT));
            cliffTop.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_FRONT));

            cliffTile.transform.translate(0, 0, -this.tileBounds.getDepth());
            cliffTop.transform.translate(0, 0, -this.tileBounds.getDepth());
        }
        // Applied last, so it squashes the model's own heights to 75% before the mirror and
        // placement.
        cliffTile.transform.scale(1, 0.75F, 1);
        cliffTop.transform.scale(1, 0.75F, 1);
        this.cliffModels.add(cliffTile);
        this.cliffModels.add(cliffTop);
    }

    /**
     * Arrow keys change elevation and yaw in steps of 5, and A and Z zoom in steps of 15. The
     * method returns false even when it acts, so the key is not reported as handled.
     */
    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            case Input.Keys.UP:
                this.camera.setElevation(this.camera.getElevation() - 5);
                break;
            case Input.Keys.DOWN:
                this.camera.setElevation(this.camera.getElevation() + 5);
                break;
            case Input.Keys.LEFT:
                this.camera.setYaw(this.camera.getYaw() + 5);
                break;
            case Input.Keys.RIGHT:
                this.camera.setYaw(this.camera.getYaw() - 5);
                break;
            case Input.Keys.A:
                this.camera.setZoom(this.camera.getZoom() - 15);
                break;
            case Input.Keys.Z:
                this.camera.setZoom(this.camera.getZoom() + 15);
                break;
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Forwards wheel input to the camera.
     */
    @Override
    public boolean scrolled(int amount) {
        return this.camera.scrolled(amount);
    }

    /**
     * Drops amountX and truncates amountY toward zero, so 0.6 becomes 0 and 1.8 becomes 1.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return this.scrolled((int) amountY);
    }

    /**
     * Exposes the world through the GameHost type.
     */
    public GameHost getWorld() {
        return this.world;
    }

    /**
     * Builds the tile mesh with false and shows it for 3000 ms of wall-clock time.
     */
    protected void showTemporaryOverlay() {
        this.overlayMesh = TileMeshBuilder.buildTileMesh(this.world, false);
        this.overlayExpiry = System.currentTimeMillis() + 3000;
    }

    /**
     * Builds the tile mesh with true and keeps it drawn until another overlay call replaces it.
     */
    protected void showPermanentOverlay() {
        this.overlayMesh = TileMeshBuilder.buildTileMesh(this.world, true);
        this.overlayExpiry = Long.MAX_VALUE;
    }

    /**
     * Hook for world notifications; the base screen ignores them.
     */
    public void onNotification(WorldObject object, BuildAction action) {
        // Blank in superclass
    }

    /**
     * The base screen reports build mode; subclasses can override this.
     */
    public BattleMode getGameMode() {
        return BattleMode.BUILD;
    }

    /**
     * Shows a localized quit confirmation; ExitConfirmListener receives the answer.
     */
    protected void showQuitPopup() {
        String text = Localization.getGenericString("QUIT_TITLE");
        ConfirmPopup popup = new ConfirmPopup(this.game, text, this.skin, "popup_info", Localization.getGenericString("QUIT_INFO"));
        popup.setHandler(new ExitConfirmListener(this, popup));
        popup.show(this.game.getStage());
    }

    /**
     * world is created only in createUi, so it can still be null here if the screen is disposed
     * before that runs.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (this.world != null) {
            this.world.disposeAll();
        }
    }

}
