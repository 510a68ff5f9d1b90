/*
 * Builds the 3D views for units, buildings, obstacles, wall connectors and projectiles, and
 * attaches each one to its world object through setModel. Most paths resolve asset names from the
 * stats tables and queue models and textures on the asset manager. They then call finishLoading
 * and set a diffuse texture on the first material of each model instance. loadEffects must run
 * before any call that obtains from the magma, wizard-tail or boost-glow pools, since those fields
 * start null. Building views also get a starting fill or magma state. When they are overlays, they
 * also get an on-complete Runnable that calls back into the building actions or the screen.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.building.WallStats;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.game.data.unit.ProjectileStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.world.BasicProjectile;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.GameAssetManager;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.screens.BaseGameScreen;
import com.prirevik.greedforgloryt1.screens.BattleMode;
import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

/**
 * View Factory Class
 */
public class ViewFactory {

    /**
     * Class.toString yields the class name prefixed with "class ", and that string is the tag for
     * the log line written by loadModels.
     */
    private static final String logTag = ViewFactory.class.toString();

    /**
     * Each create method queues its assets here and calls finishLoading before any get.
     */
    private GameAssetManager assetManager;
    /**
     * These three pools are filled by loadEffects and stay null until then. Magma feeds iron pit
     * and quarry effects, the wizard tail dresses wizard spell projectiles, and the boost glow
     * marks boosted buildings.
     */
    private ParticleEffectPool3D magmaEffectPool;
    private ParticleEffectPool3D wizballTailPool;
    private ParticleEffectPool3D boostGlowPool;

    /**
     * Package-private so the collect tasks can read the city state through it when they run;
     * updateBuildingFill reads the city state from it too.
     */
    MainGame gameContext;

    public ViewFactory(GameAssetManager pGameAssetManager, MainGame gameContext) {
        assetManager = pGameAssetManager;
        this.gameContext = gameContext;
    }

    /**
     * Must run before anything that obtains from these pools: wizard spell projectiles, iron pit
     * and quarry magma, and boost glows.
     */
    public void loadEffects() {
        magmaEffectPool = assetManager.createParticlePool("magma");
        wizballTailPool = assetManager.createParticlePool("wizball_tail");
        boostGlowPool = assetManager.createParticlePool("boostglow");
    }

    /*
       Creates a Unit View
     */
    public void createUnitView(UnitEntity pUnit) {

        // Model and texture lists come from UnitStats for the unit's type and level, and the
        // switch then sets a per-type uniform scale. Villagers get 1.0, builders 0.75, brutes 0.7
        // and the other listed types 0.65. Types not listed, such as ORC, keep the view's
        // unchanged scale.
        Array<ModelInstance> models = buildUnitModels(pUnit);
        ModelGroupEffect view = new ModelGroupEffect(models);

        UnitType unitType = pUnit.getItemType();

        switch(unitType) {

        case KNIGHT:
            view.setUniformScale(0.65f);
            break;

        case BRUTE:
            view.setUniformScale(0.7f);
            break;

        case ELVEN_ARCHER:
            view.setUniformScale(0.65f);
            break;

        case BUILDER:
            view.setUniformScale(0.75f);
            break;

        case WIZARD:
            view.setUniformScale(0.65f);
            break;

        case GOBLIN_MANIAC:
            view.setUniformScale(0.65f);
            break;

        case HALFLING:
            view.setUniformScale(0.65f);
            break;

        case VILLAGER:
            view.setUniformScale(1.00f);
            break;
        }

        pUnit.setModel(view);
    }

    /*
       Creates an Orc Unit View
     */
    public void createOrcUnitView(UnitEntity pUnit, Skin skin, Group parentGroup) {
        // Always loads ORC assets at the unit's own level, whatever the unit's item type. It wraps
        // them in a UnitHealthBar without setting a scale.
        Array<ModelInstance> models = loadModels(UnitStats.getModel(UnitType.ORC, pUnit.getLevel3()).split(","),
            UnitStats.getTexture(UnitType.ORC, pUnit.getLevel3()).split(","));
        pUnit.setModel(new UnitHealthBar(models, skin, parentGroup));
    }

    /*
       Creates a Hero Unit View
     */
    public void createHeroUnitView(UnitEntity pUnit, Skin skin, Group parentGroup) {

        // Load the models
        Array<ModelInstance> models =  buildUnitModels(pUnit);

        // Uses the same scale table as createUnitView, but the view is a UnitHealthBar tied to the
        // given skin and parent group. A change to one table is not picked up by the other.
        UnitHealthBar view = new UnitHealthBar(models, skin, parentGroup);

        UnitType unitType = pUnit.getItemType();

        switch(unitType) {

        case KNIGHT:
            view.setUniformScale(0.65f);
            break;

        case BRUTE:
            view.setUniformScale(0.7f);
            break;

        case ELVEN_ARCHER:
            view.setUniformScale(0.65f);
            break;

        case BUILDER:
            view.setUniformScale(0.75f);
            break;

        case WIZARD:
            view.setUniformScale(0.65f);
            break;

        case GOBLIN_MANIAC:
            view.setUniformScale(0.65f);
            break;

        case HALFLING:
            view.setUniformScale(0.65f);
            break;

        case VILLAGER:
            view.setUniformScale(1.00f);
            break;
        }

        pUnit.setModel(view);
    }

    /**
     * Both stats strings are comma-separated. For example, a model entry "a.sm,b.kan" yields two
     * names, which are matched by position with the texture entry's names.
     */
    private Array<ModelInstance> buildUnitModels(UnitEntity pUnit) {
        return loadModels(UnitStats.getModel(pUnit.getItemType(), pUnit.getLevel3()).split(","),
            UnitStats.getTexture(pUnit.getItemType(), pUnit.getLevel3()).split(","));
    }

    /**
     * Returns one instance per supported model name: ".sm" names become plain model instances and
     * ".kan" names become animation players, while other names are only logged. Texture i is then
     * set on the i-th created instance. The texture list must therefore follow the model order and
     * must not be longer than the number of instances created. Example: models {x.sm, y.kan} with
     * textures {x.png} give a static x and an animated y, with only x textured.
     */
    private Array<ModelInstance> loadModels(String modelNames[], String textureNames[]) {
        Array<ModelInstance> modelActors = new Array<ModelInstance>();
        for (int i = 0; i < modelNames.length; ++i)  {

            String path = modelNames[i];
            if (path.endsWith(".sm")) {
                modelActors.add(new ModelInstance(loadEffect("models/" + path)));
            } else if (path.endsWith(".kan")) {
                modelActors.add(new AnimationPlayer(loadAnimation("models/" + path)));
            }else {
                GameLog.log(logTag, "Unsupported extension found for path: " + path);
            }
        }
        // Load the textures with mipmaps
        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        // Mipmaps are generated so the trilinear MipMapLinearLinear minification filter has levels
        // to sample.
        textureParam.genMipMaps = true;
        textureParam.magFilter = Texture.TextureFilter.Linear;
        textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        for (String textureName : textureNames) {
            // All textures are queued before the single finishLoading call, so the loop below can
            // get each one.
            assetManager.load("models/" + textureName, Texture.class, textureParam);
        }
        assetManager.finishLoading();
        for (int i = 0; i < textureNames.length; ++i) {
            Texture texture = assetManager.get("models/" + textureNames[i]);
            ModelInstance actor = modelActors.get(i);
            actor.materials.get(0).set(TextureAttribute.createDiffuse(texture));
        }
        return modelActors;
    }

    /*
       Creates a Destroyed Building View
     */
    public ModelGroupEffect createDestroyedBuilding(int pSize, Skin skin, Skin noScissorSkin, Group parentGroup) {

        // Ensure a valid size
        int size = pSize;
        // Clamps the size to 2 through 5. A size of 1 becomes 2 and 7 becomes 5, while 3 picks
        // Destroyed_Building_3x3.sm and the 3x3 ground texture.
        if (pSize < 2) size = 2;
        if (pSize > 5) size = 5;

        String modelName = "buildings/Destroyed_Building_" + size + "x" + size + ".sm";
        ModelInstance baseModel = new ModelInstance(loadEffect("models/" + modelName));
        // The second instance is the shared base mesh and takes the size-specific ground texture
        // plus blending. The rubble model gets the shared Destroyed_Building texture.
        ModelInstance baseModel2 = new ModelInstance(loadEffect("models/" + "Base.sm"));

        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        textureParam.genMipMaps = true;
        textureParam.magFilter = Texture.TextureFilter.Linear;
        textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        assetManager.load("models/" + "buildings" + "/" + "Destroyed_Building" + ".png", Texture.class, textureParam);
        String groundTexturePath = "buildings/Destroyed_Building_Ground_" + size + "x" + size + ".png";
        assetManager.load("models/" + groundTexturePath, Texture.class, textureParam);
        assetManager.finishLoading();

        // Get the ground texture for the base model
        Texture texture = assetManager.get("models/" + groundTexturePath);
        baseModel2.materials.get(0).set(TextureAttribute.createDiffuse(texture));
        baseModel2.materials.get(0).set(new BlendingAttribute(770, 771));

        // Get the texture loaded from the loader
        texture = (Texture) assetManager.get("models/" + "buildings" + "/" + "Destroyed_Building" + ".png");
        baseModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));

        Array<ModelInstance> models = new Array<ModelInstance>();
        models.add(baseModel);

        // The rubble model is the only entry in the group; the ground instance is passed
        // separately as the overlay's base.
        return new BuildingOverlay(models, baseModel2, skin, noScissorSkin, parentGroup);
    }

    /**
     * Load the effect into cpu memory and return the model
     */
    private Model loadEffect(String pPath) {
        // Calls finishLoading right after queuing so the model can be returned at once. Each
        // caller wraps the returned Model in a new ModelInstance.
        assetManager.load(pPath, Model.class);
        assetManager.finishLoading();
        return assetManager.get(pPath, Model.class);
    }

    /**
     * Follows the same queue, finishLoading and get sequence as loadEffect, for the .kan animation
     * sets handed to AnimationPlayer.
     */
    private AnimationSet loadAnimation(String pPath) {
        assetManager.load(pPath, AnimationSet.class);
        assetManager.finishLoading();
        return assetManager.get(pPath, AnimationSet.class);
    }

    /**
     * Creates a Building View
     */
    public void createBuildingView(Building pBuilding, Skin skin, Skin pNoScissorSkin, Group pParentGroup, BattleMode viewMode,
        String[] modelPaths, String[] texturePaths, String basePath, BaseGameScreen screen) {

        // Get the current moment in time for deciding what effects to show
        long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());

        // Models and textures are paired by position as in loadModels. The base instance is built
        // only when basePath is non-null; otherwise the view receives a null base model.
        Array<ModelInstance> models = loadModels(modelPaths, texturePaths);
        ModelInstance baseModel = null;
        if (basePath != null) {
            baseModel = new ModelInstance(loadEffect("models/" + "Base.sm"));
            TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
            textureParam.genMipMaps = true;
            textureParam.magFilter = Texture.TextureFilter.Linear;
            textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
            if (pBuilding.getBuildingStats() != BuildingType.WALL)
                assetManager.load("models/" + basePath, Texture.class, textureParam);
            assetManager.finishLoading();

            // Apply the base texture
            Texture texture = (Texture) assetManager.get("models/" + basePath);
            // The base mesh gets the ground texture plus the same blending attribute used for the
            // other ground layers.
            baseModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));
            baseModel.materials.get(0).set(new BlendingAttribute(770, 771));
        }

        ModelGroupEffect view;
        // Attack mode gets a BuildingView, which is not a BuildingOverlay, so setupBuildingActions
        // below installs no on-complete task for it. Other modes get an overlay that also receives
        // the no-scissor skin.
        if (viewMode.getAttacking()) {
            view = new BuildingView(models, baseModel, skin, pParentGroup);
        } else {
            view = new BuildingOverlay(models, baseModel, skin, pNoScissorSkin, pParentGroup);
        }

        // The model is attached before the switch because updateBuildingFill, updateMineEffects
        // and setupBuildingActions all read it back from the building.
        pBuilding.setModel(view);

        // Apply the starting animation
        switch (pBuilding.getBuildingStats()) {
        // Gold hoards and iron pits start with a fill state computed from their hoard share, iron
        // quarries start with their magma effect, and orc strongholds are only rescaled.
        case GOLD_HOARD:
        case IRON_PIT: {
            updateBuildingFill(pBuilding);
            break;
        }
        case IRON_QUARRY: {
            updateMineEffects(pBuilding);
            break;
        }
        case ORC_STRONGHOLD: {
            view.setScale(0.6f, 0.8f, 0.6f);
            break;
        }
        }

        // Set up the on complete tasks
        setupBuildingActions(pBuilding, screen);

        // Add this if the building has a boost to display
        if (pBuilding.getLastCollectionTime() > currentTime) {
            addBuildingEffect(pBuilding);
        }
    }

    public void addBuildingEffect(Building pBuilding) {
        // Obtains a glow from the boost pool, with 0, 5 and 0 as the next arguments. The
        // building's last collection time is passed as the expiry, the same future time
        // createBuildingView compared with now.
        pBuilding.getModel().addWithExpiry(boostGlowPool.obtain(), 0, 5, 0, pBuilding.getLastCollectionTime());
    }

    /**
     * Creates a Default Building View
     */
    public void createDefaultBuildingView(Building pBuilding, Skin pSkin, Skin pNoScissorSkin,
        Group pGroup, BattleMode battleMode, BaseGameScreen screen) {

        // basePath stays null for walls, so createBuildingView builds no base instance for them.
        String basePath = null;
        String[] modelPaths = BuildingStats.getModel(pBuilding.getBuildingStats(), pBuilding.getLevel2()).split(",");
        String[] texturePaths = BuildingStats.getTexture(pBuilding.getBuildingStats(), pBuilding.getLevel2()).split(",");
        if (pBuilding.getBuildingStats() != BuildingType.WALL) {
            basePath = BuildingStats.getGroundTexture(pBuilding.getBuildingStats(), pBuilding.getLevel2());
        }

        // The builder shop shows orc barracks in single player attacks
        switch(pBuilding.getBuildingStats()) {
        case BUILDER_SHOP: {
            if (battleMode == BattleMode.SINGLE_PLAYER_ATTACK) {
                // The two models pair in order with the two textures: the barracks mesh gets
                // Barracks_Orc.png and the flag animation gets Warcamp_Level5.png.
                modelPaths = new String[] {"buildings/Barracks_Orc.sm", "buildings/Orc_Hut_Flag.kan"};
                texturePaths = new String[] {"buildings/Barracks_Orc.png", "buildings/Warcamp_Level5.png"};
                basePath = "buildings/Barracks_Ground.png";
            }
            break;
        }
        }

        createBuildingView(pBuilding, pSkin, pNoScissorSkin, pGroup, battleMode, modelPaths, texturePaths, basePath, screen);
    }

    /*
        Creates an Obstacle View
     */
    public void createObstacleView(Obstacle pObstacle, Skin skin, Skin pNoScissorSkin, Group pGroup) {

        // The obstacle mesh and the shared base mesh are textured from ObstacleStats by deposit
        // type, and both textures are queued before one finishLoading.
        ModelInstance baseModel = new ModelInstance(loadEffect("models/" + ObstacleStats.getModel(pObstacle.getDepositType())));
        ModelInstance baseModel2 = new ModelInstance(loadEffect("models/" + "Base.sm"));

        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        textureParam.genMipMaps = true;
        textureParam.magFilter = Texture.TextureFilter.Linear;
        textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        assetManager.load("models/" + ObstacleStats.getTexture(pObstacle.getDepositType()), Texture.class, textureParam);
        assetManager.load("models/" + ObstacleStats.getGroundTexture(pObstacle.getDepositType()), Texture.class, textureParam);

        assetManager.finishLoading();

        // Load textures
        baseModel.materials.get(0).set(TextureAttribute.createDiffuse(assetManager.get("models/" + ObstacleStats.getTexture(pObstacle.getDepositType()), Texture.class)));
        baseModel2.materials.get(0).set(TextureAttribute.createDiffuse(assetManager.get("models/" + ObstacleStats.getGroundTexture(pObstacle.getDepositType()), Texture.class)));
        baseModel2.materials.get(0).set(new BlendingAttribute(770, 771));

        // Trees and bushes also blend their main model, not only the ground layer.
        switch (pObstacle.getDepositType()) {
        case TREE_1:
        case TREE_2:
        case TREE_3:
        case BUSH:
            baseModel.materials.get(0).set(new BlendingAttribute(770, 771));
            break;
        }
        // The obstacle's view is a TrainingProgressEffect holding the mesh and its ground base.
        pObstacle.setModel(new TrainingProgressEffect(baseModel, baseModel2, skin, pNoScissorSkin, pGroup));
    }

    /*
        Generalized Create View for Buildings
     */
    public void createBuildingViewFor(Building pBuilding, BattleMode pBattleMode, Skin pSkin, Skin pNoScissorSkin, Group pGroup, BaseGameScreen screen) {
        // Forwards to createDefaultBuildingView, reordering the arguments to match that method.
        createDefaultBuildingView(pBuilding, pSkin, pNoScissorSkin, pGroup, pBattleMode, screen);
    }

    /**
     * Builds only the connector piece for the given level, textured from WallStats and wrapped in
     * a PulsingEffect.
     */
    public void createWallView(WorldObject pWall, int pLevel) {

        // Load the effect into memory
        ModelInstance baseModel = new ModelInstance(loadEffect("models/" + WallStats.getConnectorModel(pLevel)));

        // Load the texture with mipmaps
        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        textureParam.genMipMaps = true;
        textureParam.magFilter = Texture.TextureFilter.Linear;
        textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        assetManager.load("models/" + WallStats.getConnectorTexture(pLevel), Texture.class, textureParam);
        assetManager.finishLoading();

        // Apply the texture
        Texture texture = (Texture) assetManager.get("models/" + WallStats.getConnectorTexture(pLevel));
        baseModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));

        // Set it as the new model
        PulsingEffect view = new PulsingEffect(baseModel);
        pWall.setModel(view);
    }

    /**
     * Wizard spells load no mesh: their view is a NoOpEffect carrying one wizard-tail particle
     * from the pool. Every other type gets a textured mesh from ProjectileStats.
     */
    public void createProjectileView(BasicProjectile pTask) {
        ProjectileType type = pTask.getTemplate();

        if (type == ProjectileType.WIZARD_SPELL) {
            pTask.setModel(new NoOpEffect());
            pTask.getModel().add(wizballTailPool.obtain());
        } else {

            ModelInstance baseModel = new ModelInstance(loadEffect("models/" + ProjectileStats.getModel(type)));

            TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
            textureParam.genMipMaps = true;
            textureParam.magFilter = Texture.TextureFilter.Linear;
            textureParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;

            assetManager.load("models/" + ProjectileStats.getTexture(type), Texture.class, textureParam);
            assetManager.finishLoading();
            Texture texture = assetManager.get("models/" + ProjectileStats.getTexture(type));
            baseModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));

            // Apply transparency
            switch (type) {
            // Arrows blend and turn off face culling, so their back faces are drawn too.
            case ARCHER_ARROW:
            case BALLISTA_ARROW:
            case ARCHER_ARROW_HIGH: {
                baseModel.materials.get(0).set(new BlendingAttribute(770, 771));
                baseModel.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE));
                break;
            }
            }

            SingleModelEffect view = new SingleModelEffect(baseModel);

            // Apply size
            switch (type) {
            // ARCHER_ARROW is enlarged to 1.5 and TREBUCHET_STONE is set to 1.0. Every other type,
            // including ARCHER_ARROW_HIGH, keeps its unchanged scale.
            case ARCHER_ARROW:
                view.setUniformScale(1.5f);
                break;
            case TREBUCHET_STONE:
                view.setUniformScale(1.0f);
                break;
            }

            pTask.setModel(view);
        }
    }

    /**
     * Adds one magma particle for iron quarries and iron pits. It does nothing for other types or
     * for views that are not ModelGroupEffects. Each call obtains a new effect, which is why
     * updateBuildingFill clears effects first.
     */
    public void updateMineEffects(Building building) {
        switch (building.getBuildingStats()) {

        case IRON_QUARRY: {

            // Add a magma effect on top of the model
            ParticleEffectBase worldObject = building.getModel();

            if (worldObject instanceof ModelGroupEffect) {
                ModelGroupEffect modelGroupEffect = (ModelGroupEffect) worldObject;
                PooledEffect magmaEffect = magmaEffectPool.obtain();

                // The quarry measures its first actor, so the group must hold at least one. The
                // box height is then passed to addAt between two -2 arguments.
                ModelInstance actorEffect = (ModelInstance) modelGroupEffect.getActors().get(0);

                // The bounding box is borrowed from VectorPools and handed back once its height
                // has been read.
                BoundingBox bounds = VectorPools.obtainBoundingBox();
                actorEffect.model.calculateBoundingBox(bounds);

                building.getModel().addAt(magmaEffect, -2f, bounds.getHeight(), -2f);

                VectorPools.freeBoundingBox(bounds);
            }
            break;
        }

        case IRON_PIT: {
            // Add a magma effect at the top of the model
            ParticleEffectBase worldObject = building.getModel();
            if (worldObject instanceof ModelGroupEffect) {
                ModelGroupEffect modelGroupEffect = (ModelGroupEffect) worldObject;
                PooledEffect magmaEffect = magmaEffectPool.obtain();

                // Pits measure their first decal instead, and with no decals nothing is added to
                // the view.
                Array<ModelInstance> actors = modelGroupEffect.getDecals();
                if (actors != null && actors.size > 0) {
                    ModelInstance actor = actors.get(0);
                    BoundingBox bounds = VectorPools.obtainBoundingBox();
                    actor.model.calculateBoundingBox(bounds);
                    building.getModel().addAt(magmaEffect, 0, bounds.getHeight(), 0);
                    VectorPools.freeBoundingBox(bounds);
                }
            }
            break;
        }
        }
    }

    /**
     * Calls releaseAll on the view of iron pits and quarries only; other building types are left
     * untouched.
     */
    public void clearBuildingEffects(Building building) {
        switch (building.getBuildingStats()) {
        case IRON_PIT:
        case IRON_QUARRY: {
            building.getModel().releaseAll();
            break;
        }
        }
    }

    /**
     * The fill ratio is the building's hoard share over its level capacity. Example with capacity
     * 1000: a share of 600 gives 0.6, so fill_mid plus magma; 800 gives 0.8 and fill_full; 250
     * gives exactly 0.25 and fill_empty. A capacity of 0 gives Infinity for a positive share,
     * which shows full, or NaN for a zero share, which fails both tests and shows empty.
     */
    public void updateBuildingFill(Building building) {

        float capacity = BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2());
        float hoard = BuildingProduction.getHoardShare(building, gameContext.getCityState());

        float v = hoard / capacity;

        // Clearing before re-adding keeps repeated fill updates from stacking magma effects on
        // pits and quarries.
        clearBuildingEffects(building);

        if (v > 0.25f) {
            if (v > 0.75f) {
                building.getModel().applyModifier(AnimationType.fill_full);
            } else {
                building.getModel().applyModifier(AnimationType.fill_mid);
            }
            // Magma appears only above a quarter full, and for gold hoards updateMineEffects adds
            // nothing.
            updateMineEffects(building);
        } else {
            building.getModel().applyModifier(AnimationType.fill_empty);
        }
    }

    /**
     * Installs an on-complete Runnable for quarries, gold mines, barracks and training grounds,
     * and only when the view is a BuildingOverlay. Any other type or view gets none.
     */
    public void setupBuildingActions(Building pBuilding, BaseGameScreen screen) {
        switch (pBuilding.getBuildingStats()) {

        case IRON_QUARRY: {
            ParticleEffectBase viewTask = pBuilding.getModel();

            if (viewTask instanceof BuildingOverlay) {
                ((BuildingOverlay) viewTask).setOnComplete(new IronCollectTask(this, pBuilding));
            }
            break;
        }

        case GOLD_MINE: {
            ParticleEffectBase viewTask = pBuilding.getModel();
            if (viewTask instanceof BuildingOverlay) {
                ((BuildingOverlay) viewTask).setOnComplete(new GoldCollectTask(this, pBuilding));
            }
            break;
        }

        case BARRACKS: {
            // Set training complete
            ParticleEffectBase viewTask = pBuilding.getModel();
            if (viewTask instanceof BuildingOverlay) {
                ((BuildingOverlay) viewTask).setOnComplete(new TrainTask(this, screen, pBuilding));
            }
            break;
        }

        case TRAINING_GROUNDS: {
            // Set research complete
            ParticleEffectBase viewTask = pBuilding.getModel();
            // The research task receives the factory, the screen and the building, in the same way
            // as the train task.
            if (viewTask instanceof BuildingOverlay) {
                ((BuildingOverlay) viewTask).setOnComplete(new ResearchTask(this, screen, pBuilding));
            }
            break;
        }
        }
    }
}
