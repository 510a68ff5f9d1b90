/*
 * Runs the home-village screen, where the player places, moves, selects, collects from and manages
 * buildings, and follows the tutorial. initStage builds the HUD. A gesture runs from touchDown,
 * which records a press on the selection, through pan, which drags it tile by tile, to touchUp or
 * fling, which call flushDrag to commit the move. Selection state lives in three places: the
 * world's tapped selection, the world's building being placed (getSelectedBuilding), and
 * selectedRow for wall rows. interactionMode says which of these the input handlers act on.
 * Changes sent to the server go through CommandBatcher, which begins, commits or aborts each
 * command. Every frame, render notices tutorial step changes and draws the footprint grid, range
 * rings, labels and tutorial arrows over the base scene.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.action.dispatch.ActionDispatcher;
import com.prirevik.greedforgloryt1.animation.BuildingOverlay;
import com.prirevik.greedforgloryt1.game.BuildAction;
import com.prirevik.greedforgloryt1.game.BuildingActions;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.ObstacleActions;
import com.prirevik.greedforgloryt1.game.building.BuildingBoosts;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.building.CollectionTimer;
import com.prirevik.greedforgloryt1.game.building.TreasureActions;
import com.prirevik.greedforgloryt1.game.building.UpsellActions;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStatus;
import com.prirevik.greedforgloryt1.game.event.AbilityUseEvent;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.game.event.CountedEvent;
import com.prirevik.greedforgloryt1.game.event.EffectApplyEvent;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.GroupEvent;
import com.prirevik.greedforgloryt1.game.event.LinkEvent;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.event.TimestampEvent;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Direction;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.loaders.StillModelLoader;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BattleLog;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.GetLevel;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.ui.BuildingActionButton;
import com.prirevik.greedforgloryt1.ui.BuildingInfoWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;
import com.prirevik.greedforgloryt1.ui.DiamondUpsalePopup;
import com.prirevik.greedforgloryt1.ui.FillDirection;
import com.prirevik.greedforgloryt1.ui.MessagePopup;
import com.prirevik.greedforgloryt1.ui.AttackedWindow;
import com.prirevik.greedforgloryt1.ui.PopupWindow;
import com.prirevik.greedforgloryt1.ui.ProgressBar2;
import com.prirevik.greedforgloryt1.ui.ResearchWindow;
import com.prirevik.greedforgloryt1.ui.ResourceBar;
import com.prirevik.greedforgloryt1.ui.ResourceButtonStack;
import com.prirevik.greedforgloryt1.ui.TrainUnitsWindow;
import com.prirevik.greedforgloryt1.ui.TutorialCallback;
import com.prirevik.greedforgloryt1.ui.TutorialWindow;
import com.prirevik.greedforgloryt1.ui.UpgradeBuildingWindow;
import com.prirevik.greedforgloryt1.ui.UpgradeResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A screen on top of BaseGameScreen whose state is mostly the selection, drag and tutorial fields
 * below. These are read and written by both the input handlers and render.
 */
public class GameplayScreen extends BaseGameScreen {

    /**
     * Grid column and row of the tile under the finger at the last row-drag step. pan moves the
     * row by the difference from these and then stores the new tile.
     */
    private int rowAnchorX;
    private int rowAnchorZ;

    /**
     * Tutorial step applied on the previous frame. render calls onStateChanged only when the
     * pending step differs, so the starting null makes the first frame apply the current step.
     */
    private TutorialStep lastState;
    private Stack honorStack;
    /**
     * Tutorial pointer image, reused both to point at a building in the world and to point at the
     * confirm button during placement. It is moved between parents with addActor and removeActor
     * actions.
     */
    Image arrowImage;
    /**
     * Honor value last written to honorLabel. Each frame compares against it so the label text is
     * rebuilt only on change.
     */
    private int lastHonor;
    /**
     * Set when onTutorialAdvance runs before a world exists. onBattleResult consumes it and
     * completes the tutorial step once the world has been applied.
     */
    private boolean pendingAutoAction;

    TutorialWindow buildHelper;
    /**
     * Receives tutorial progress calls (onComplete, onStateChange, onModalChange) from placement
     * and building code. It is created in initStage.
     */
    TutorialCallback tutorialController;
    
    Label nameLabel;
    ProgressBar2 goldBar;
    ProgressBar2 ironBar;
    ResourceButtonStack diamondButton;
    private ResourceButtonStack buildersButton;
    ResourceButtonStack shieldButton;
    private Table actionTable;
    private ImageButton confirmButton;
    private ImageButton cancelButton;
    /**
     * The one message popup this screen manages. Shortage popups are only opened while it is null
     * or no longer attached to the stage.
     */
    MessagePopup activePopup;
    /**
     * Large window opened from a building action such as info, upgrade, train or research. hide
     * closes it.
     */
    private PopupWindow activePanel;
    private BuildingActionButton attackButton;
    private BuildingActionButton buildButton;
    private ImageButton optionsButton;
    private ImageButton battlelogButton;
    /**
     * Building whose placement failed in commitPlacement. It is cleared when a new building is
     * created, when placement finishes, or when a commit succeeds.
     */
    Building pendingBuilding;
    /**
     * Action buttons keyed by ActionType name, built once in initStage. Types that get no button
     * simply have no entry, so lookups can return null.
     */
    private Map<String, BuildingActionButton> actionButtons;
    /**
     * Wall-clock milliseconds of the last move sound. Drags play a new move sound only after more
     * than 150 ms have passed since it.
     */
    private long lastDragSoundTime;
    /** True while rebuilt buildings are still rising back to full health. */
    private boolean rebuildAnimating;

    /**
     * One handler shared by every action button created in initStage.
     */
    private UpgradeResultCallback selectionListener = new ResultCallbackAdapter(this);

    /**
     * Decides what touchDown, tap, pan and flushDrag do. NORMAL means nothing is selected,
     * OBJECT_SELECTED a tapped object, ROW_SELECTED a wall row, and PLACING_BUILDING a new
     * building waiting for confirm.
     */
    private InputState interactionMode = InputState.NORMAL;
    private Label honorLabel;
    private BitmapFont labelFont;
    /**
     * Milliseconds of shield left. render counts it down by wall-clock time and blanks the shield
     * label when it reaches zero.
     */
    long shieldTimeRemaining;
    /**
     * Set by markReturnCheer; onActivate plays the cheer once and clears it.
     */
    private boolean pendingReturnCheer;
    /**
     * Set by pan while a pressed selection is being dragged. flushDrag commits the move on touch
     * up or fling and then clears it.
     */
    private boolean dragPending = false;
    /**
     * Ground position (x, z) of the wall placed just before. onBuildingPlaced uses it to continue
     * a wall line; null ends the chain.
     */
    private Vector2 lastWallPos = null;
    /**
     * Walls of the current row selection; the first entry is the wall that started the row. The
     * list is empty outside ROW_SELECTED.
     */
    private List<Building> selectedRow;
    /**
     * Quad spanning -1 to 1 on x and z at a small height. It is scaled per building to draw range
     * rings.
     */
    private Mesh rangeMesh;
    /**
     * Grid quad drawn under the selected building or row. buildFootprintMesh and buildRowMesh
     * replace it whenever the selection changes.
     */
    private Mesh footprintMesh;
    private Texture rangeTexture;
    private Texture rangeMinTexture;
    private Texture gridTexture;
    private Texture gridDisabledTexture;
    /**
     * Four move-arrow instances sharing one model. The selected building's overlay places them
     * around it each frame.
     */
    private ModelInstance[] arrowModels = new ModelInstance[4];
    /**
     * Scratch matrix, reset from the camera before each footprint or ring draw so translations
     * never pile up.
     */
    private final Matrix4 tmpMatrix = new Matrix4();
    /**
     * Wall-clock milliseconds of the previous render, used to derive delta2; zero means no frame
     * has run yet.
     */
    private long lastRenderTime = 0;
    /**
     * Seconds since the last selection. selectTarget resets it and bobOffset reads it.
     */
    private float elapsedTime = 0.0f;
    /** Pointer that pressed on the selected object, or -1 if none. */
    private int pressedPointer = -1;
    /**
     * Scratch point receiving where a drag ray meets the ground plane.
     */
    private Vector3 tmpVector = new Vector3();
    private Matrix4 rotationMatrix = new Matrix4();

    /**
     * Queues every sound the screen plays, then binds each event type to its handler.
     * subscribeEvents runs last so all handlers are registered before any event is delivered.
     */
    public GameplayScreen(MainGame game) {
        super(game, "gameplay");
        selectedRow = new ArrayList<>();
        queueAsset("sound/Ambience_General_STEREO.ogg", Music.class);
        queueAsset("sound/Build_Sound.ogg", Sound.class);
        queueAsset("sound/Move_GeneralBuilding.ogg", Sound.class);
        queueAsset("sound/Place_GeneralBuilding.ogg", Sound.class);
        queueAsset("sound/Select_GeneralBuilding.ogg", Sound.class);
        queueAsset("sound/ReturnHome_AfterBattleCheer.ogg", Sound.class);
        queueAsset("sound/Select_Goldmine.ogg", Sound.class);
        queueAsset("sound/Select_Iron.ogg", Sound.class);
        queueAsset("sound/Troop_Complete.ogg", Sound.class);
        queueAsset("sound/BuildingUpgrade_Complete.ogg", Sound.class);
        queueAsset("sound/Move_Wall.ogg", Sound.class);
        queueAsset("sound/Placed_Wall.ogg", Sound.class);
        queueAsset("sound/Select_Wall.ogg", Sound.class);
        queueAsset("sound/Collect_Gold.ogg", Sound.class);
        queueAsset("sound/Collect_Iron.ogg", Sound.class);
        queueAsset("sound/ReturnHome_AfterBattleCheer.ogg", Sound.class);
        queueAsset("sound/Bush_Select.ogg", Sound.class);
        queueAsset("sound/DefenseBuilding_Place.ogg", Sound.class);

        registerEvent(AbilityUseEvent.class, new ResourceGainHandler(this, game));
        registerEvent(CountedEvent.class, new ClearPopupListener(this));
        registerEvent(PairEvent.class, new ResourceChangeListener2(this, game));
        registerEvent(ToggleEvent.class, new ResourceRefillListener(this));
        registerEvent(UnitEffectPair.class, new BuildingEventListener(this, game));
        registerEvent(EffectApplyEvent.class, new TimerEventListener(this));
        registerEvent(GroupEvent.class, new TrainingCompleteListener(this, game));
        registerEvent(TimestampEvent.class, new BattleEventListener(this, game));
        registerEvent(LinkEvent.class, new ResearchEndSoundListener(this));
        subscribeEvents();
    }

    /**
     * Shows idle builders over builder shops on the builders bar. For example, 1 idle builder with
     * 3 shops gives "1/3". It is called again each time world state is applied.
     */
    final void updateBuilderStatus() {
        int idle = BuildingTimers.countIdleBuilders(world);
        int total = BuildingTimers.countBuilderShops(world);
        buildersButton.getBar().setValue(idle + "/" + total);
    }

    @Override
    protected void showMessage(PayloadEvent event) {
        // The current command is fetched before the switch, so every branch has already taken it,
        // including those that fall back to the base message.
        Action cmd = CommandBatcher.takeCurrentCommand();
        switch (event.getPayload().getErrorCode()) {
            case NOT_ENOUGH_GOLD:
                // Only one popup at a time. A popup that exists but has been removed from the
                // stage no longer blocks a new one.
                if (this.activePopup == null || this.activePopup.getParent() == null) {
                    int goldAmount = event.getPayload().getDetail();
                    // A detail of -1 or no pending command leaves nothing to buy for, so the plain
                    // base message is shown instead.
                    if (goldAmount != -1 && cmd != null) {
                        // The missing amount is priced in diamonds. The listener keeps the command
                        // and the amount to act on if the player accepts.
                        int price = TreasureActions.diamondCost(goldAmount);
                        this.activePopup = new DiamondBuyPopup(this.game, Localization.getGenericString("NEED_MORE_GOLD"), this.skin,
                                "popup_info", Localization.formatString("BUY_MISSING_GOLD", new Object[]{Integer.valueOf(goldAmount)}), price,
                                new BuyGoldListener(this, cmd, goldAmount));
                        this.activePopup.show(this.game.getStage());
                    } else {
                        super.showMessage(event);
                    }
                }
                return;
            case NOT_ENOUGH_IRON:
                // Same flow as gold, with iron strings and an iron listener.
                if (this.activePopup == null || this.activePopup.getParent() == null) {
                    int ironAmount = event.getPayload().getDetail();
                    if (ironAmount != -1 && cmd != null) {
                        int price = TreasureActions.diamondCost(ironAmount);
                        this.activePopup = new DiamondBuyPopup(this.game, Localization.getGenericString("NEED_MORE_IRON"), this.skin,
                                "popup_info", Localization.formatString("BUY_MISSING_IRON", new Object[]{Integer.valueOf(ironAmount)}), price,
                                new BuyIronListener(this, cmd, ironAmount));
                        this.activePopup.show(this.game.getStage());
                    } else {
                        super.showMessage(event);
                    }
                }
                return;
            case NOT_ENOUGH_DIAMONDS:
                // Any existing popup is closed and dropped first, so the check below always passes
                // and the diamond offer replaces whatever was showing.
                if (this.activePopup != null) {
                    this.activePopup.close();
                    this.activePopup = null;
                }
                if (this.activePopup == null || this.activePopup.getParent() == null) {
                    this.activePopup = new DiamondUpsalePopup(this.game, Localization.getGenericString("NEED_MORE_DIAMONDS"), this.skin,
                            "popup_info", Localization.getGenericString("BUY_DIAMONDS"), Localization.getGenericString("ENTER_SHOP"),
                            BuildingGroup.TREASURE);
                    this.activePopup.show(this.game.getStage());
                }
                return;
            case NO_FREE_BUILDERS:
                if (this.activePopup == null || this.activePopup.getParent() == null) {
                    // The building with the least construction time left is the one the offer
                    // would finish. Its remaining time is converted to a point price by
                    // BuildingTimers.
                    ResourceBuilding soonestBuilding = UpsellActions.findSoonestBuilding(this.world);
                    // Without a command or a building under construction there is no offer to
                    // make, so the base message is shown.
                    if (cmd == null || soonestBuilding == null) {
                        super.showMessage(event);
                        return;
                    }
                    int timePoints = BuildingTimers
                            .getPointsForDuration(UpsellActions.getBuildTimeLeft(soonestBuilding));
                    this.activePopup = new DiamondBuyPopup(this.game, Localization.getGenericString("NEED_MORE_BUILDERS"),
                            this.skin, "popup_info", Localization.getGenericString("COMPLETE_BUILDER"), timePoints,
                            new BuyItemListener(this, cmd, soonestBuilding));
                    this.activePopup.show(this.game.getStage());
                    return;
                }
                return;
            default:
                super.showMessage(event);
                return;
        }
    }

    @Override
    protected void initStage() {
        super.initStage();
        Table overlay = new Table();
        overlay.setFillParent(true);
        Stack groupStack = new Stack();
        Table groupHolder = new Table(); //Holds the resource bars, menu buttons and action buttons
        overlay.add(groupStack).fill().expandX().expandY();
        groupStack.add(groupHolder);
        this.rootGroup.addActor(overlay);
        Drawable arrowDrawable = this.skin.getDrawable("tutorial/tutorial_arrow");
        this.arrowImage = new Image(arrowDrawable);
        arrowImage.setSize(arrowDrawable.getMinWidth(), arrowDrawable.getMinHeight());
        this.nameLabel = new Label("", this.skin, "hud-name");
        this.buildHelper = new TutorialWindow(this.skin, this.game);
        this.tutorialController = new BuildQueueCallback(this);
        this.honorStack = new Stack();
        Table honorContents = new Table();
        this.honorStack.add(new Image(this.skin.getDrawable("common/honor_bg")));
        this.honorStack.add(honorContents);
        Drawable honorDrawable = this.skin.getDrawable("play/icon_honor");
        // The negative left padding pulls the honor icon 15 percent of its width past the
        // background edge.
        honorContents.add(new Image(honorDrawable)).padLeft(-honorDrawable.getMinWidth() * 0.15f);
        Table honorInfo = new Table();
        honorInfo.add(new Label(Localization.getGenericString("HONOR_LABEL"), this.skin, "attack-damage")).expandX();
        this.honorLabel = new Label("0", this.skin, "attack-honor");
        honorInfo.row();
        honorInfo.add(this.honorLabel).expandX();
        honorContents.add(honorInfo).expandX();
        Table top = new Table(); //Holds the builders and shield buttons
        this.buildersButton = new ResourceButtonStack(new Button(this.skin, "buy_button"), Localization.getGenericString("BUILDERS"),
                this.skin,
                new ResourceBar(this.skin, this.skin2, "common/bar_bg_", "play/icon_builders", true, "", "", getScreenWidth() * 0.2f));
        this.buildersButton.addButtonListener(new BuildersBarClickListener(this));
        // The builders icon is shifted left by half its width; the shield icon below uses a fixed
        // 15.
        buildersButton.getBar().setIconOffset(-buildersButton.getBar().getIcon().getMinWidth() / 2f);
        top.add(this.buildersButton).expandX().right().padRight(25f);
        this.shieldButton = new ResourceButtonStack(new Button(this.skin, "buy_button"), Localization.getGenericString("SHIELD"),
                this.skin,
                new ResourceBar(this.skin, this.skin2, "common/bar_bg_", "play/icon_shield", true, "", "", getScreenWidth() * 0.2f));
        shieldButton.getBar().setIconOffset(-15f);
        shieldButton.addButtonListener(new ShieldBarClickListener(this));
        top.add(this.shieldButton).expandX().left().padLeft(25f);
        top.top();
        groupStack.add(top);
        // The gold bar shows the city state's level value, and the iron bar below shows its xp
        // value. The 1000 is only an initial max; onBattleResult replaces it with storage
        // capacity.
        this.goldBar = new ProgressBar2(this.skin, this.skin2, "common/bar_bg_", "common/bar_gold_fill_", getScreenWidth() * 0.2f,
                FillDirection.FILL_FROM_RIGHT, "common/icon_coin_large", 5f, this.game.getCityState().getLevel(), 1000, "resource-current",
                "resource-max");
        this.goldBar.setLabelColor(this.skin.getColor("coin-gold"));
        // Each bar spans all three columns of groupHolder so the two-button row below lines up
        // under them.
        groupHolder.add(this.goldBar).top().right().padTop(this.goldBar.getLabelOffset()).padRight(20f).colspan(Integer.valueOf(3));
        groupHolder.row();
        Table nameHolder = new Table();
        nameHolder.add(this.nameLabel).padTop(7f).padLeft(20f).top().left();
        nameHolder.row();
        nameHolder.add(this.honorStack).padTop(this.goldBar.getLabelOffset()).padLeft(20f).expand().top().left();
        groupStack.add(nameHolder);
        this.ironBar = new ProgressBar2(this.skin, this.skin2, "common/bar_bg_", "common/bar_iron_fill_", getScreenWidth() * 0.2f,
                FillDirection.FILL_FROM_RIGHT, "common/icon_iron_large", 5f, this.game.getCityState().getXp(), 1000, "resource-current",
                "resource-max");
        this.ironBar.setLabelColor(this.skin.getColor("iron-red"));
        groupHolder.add(this.ironBar).top().right().padTop(this.ironBar.getLabelOffset()).padRight(20f).colspan(Integer.valueOf(3));
        groupHolder.row();
        this.diamondButton = new ResourceButtonStack(new Button(this.skin, "buy_button"),
                new ResourceBar(this.skin, this.skin2, "common/bar_bg_diamond_", "common/icon_diamond_large", false,
                        this.numberFormat2.format(this.game.getCityState().getCoins()), "", getScreenWidth() * 0.2f));
        this.diamondButton.getBar().setValueColor(this.skin.getColor("diamond-blue"));
        this.diamondButton.addButtonListener(new TreasureClickListener(this));
        groupHolder.add(this.diamondButton).top().right().padTop(0.0f).padRight(20f).colspan(Integer.valueOf(3)).expandY();
        groupHolder.row();
        this.battlelogButton = new ImageButton(this.skin, "battlelog");
        this.battlelogButton.addListener(new ShowPanelListener(this));
        this.optionsButton = new ImageButton(this.skin, "options");
        this.optionsButton.addListener(new ShowMenuListener(this));
        groupHolder.add(this.battlelogButton).left().pad(0.0f, 10.0f, 15.0f, 20.0f);
        groupHolder.add(this.optionsButton).colspan(Integer.valueOf(2)).expandX().right().pad(0.0f, 20.0f, 15.0f, 10.0f);
        groupHolder.row();
        this.actionTable = new Table();
        this.attackButton = new BuildingActionButton(this.skin, new ImageButton(this.skin, "attack"),
                new Label("ATTACK", this.skin2, "action-large"));
        groupHolder.add(this.attackButton).bottom().left().expandX().pad(0.0f, 10.0f, 10.0f, 20.0f);
        this.attackButton.setHandler(new UnitCheckListener(this));
        this.actionButtons = new HashMap<>();
        // Every ActionType except those listed below gets one button. Each starts with alpha 0 and
        // is faded in only when a show method adds it to the action table.
        ActionType[] actionTypes = ActionType.values();
        for (ActionType type : actionTypes) {
            switch (type) {
                case DEFAULT:
                case COMPLETE_BUILD:
                case COMPLETE_UPGRADE:
                case PLACE_BUILDING:
                case TRAIN_UNIT:
                case UNTRAIN_UNIT:
                case COMPLETE_UNITS:
                case FINISH_UNITS:
                case COMPLETE_RESEARCH:
                case FINISH_RESEARCH:
                case PLACE_UNIT:
                case FILL_GOLD:
                case FILL_IRON:
                case HALF_GOLD:
                case HALF_IRON:
                case TEN_GOLD:
                case TEN_IRON:
                case COMPLETE_OBSTACLE:
                case BUY_ONE_DAY_SHIELD:
                case BUY_ONE_WEEK_SHIELD:
                case BUY_TWO_DAY_SHIELD:
                case RESOURCE_UPSELL:
                    break;
                default:
                    Label actionLabel = new Label(Localization.getShopActionName(type), this.skin2, "action-small");
                    actionLabel.setAlignment(1, 1);
                    BuildingActionButton button = new BuildingActionButton(this.skin,
                            new ImageButton(this.skin, type.name().toLowerCase()), actionLabel);
                    button.setHandler(this.selectionListener);
                    button.setColor(1, 1, 1, 0);
                    this.actionButtons.put(type.name(), button);
                    break;
            }
        }
        // The middle cell of the bottom row holds the action buttons between attack and build.
        groupHolder.add(this.actionTable).bottom().expandX();
        this.buildButton = new BuildingActionButton(this.skin, new ImageButton(this.skin, "build"),
                new Label("BUILD", this.skin2, "action-large"));
        groupHolder.add(this.buildButton).expandX().bottom().right().pad(0.0f, 20.0f, 10.0f, 10.0f);
        this.buildButton.setHandler(new TutorialNavListener(this));
        // The helper reports its progress through the same controller that placement code calls.
        this.buildHelper.setCallback(this.tutorialController);
    }

    /**
     * Maps a tutorial step onto the HUD; render calls this once per step change. Some checks read
     * the argument and others read the pending step stored in game data.
     */
    protected void onStateChanged(TutorialStep state) {
        // Entering REPAIR_ORC_ATTACK swaps buildings to destroyed models so render can play the
        // rebuild animation.
        if (state == TutorialStep.REPAIR_ORC_ATTACK) {
            rebuildBuildingModels();
        }

        // Attack stays hidden up to and including FINISH_TRAINING, and during free steps that are
        // not orc related.
        if (state != TutorialStep.END
                && (state.ordinal() <= TutorialStep.FINISH_TRAINING.ordinal()
                || TutorialFlow.isFreeStep(this.game.getPendingData().tutorialStep) && !TutorialFlow.isOrcRelated(this.game.getPendingData().tutorialStep))) {
            this.attackButton.setVisible(false);
        } else {
            this.attackButton.setVisible(true);
        }
        // Build stays hidden during orc-related steps and for every step up to ORC.
        if (state != TutorialStep.END && (TutorialFlow.isOrcRelated(this.game.getPendingData().tutorialStep) || state
                .ordinal() <= TutorialStep.ORC.ordinal())) {
            this.buildButton.setVisible(false);
        } else {
            this.buildButton.setVisible(true);
        }
        // The name appears at END or once TutorialFlow.isOutOfOrder reports ENTER_NAME behind; the
        // other extras appear only at END.
        this.nameLabel.setVisible(state == TutorialStep.END || TutorialFlow.isOutOfOrder(state, TutorialStep.ENTER_NAME));
        this.optionsButton.setVisible(state == TutorialStep.END);
        this.battlelogButton.setVisible(state == TutorialStep.END);
        this.honorStack.setVisible(state == TutorialStep.END);
        this.buildersButton.setVisible(state == TutorialStep.END);
        this.shieldButton.setVisible(state == TutorialStep.END);
        this.buildButton.setHighlighted(TutorialFlow.isBuildStep(state));
        this.attackButton.setHighlighted(state == TutorialStep.ATTACK_INTRO);
        this.buildHelper.setTutorialState(state, this.game.getStage());
        // Deploying wizards starts the first listed level. The screen asks the server for it,
        // stops main-menu event handling, and switches to an attack screen wrapped in a GameScreen
        // that keeps the current screen.
        if (state == TutorialStep.DEPLOY_WIZARDS) {
            this.buildHelper.hide();
            LevelStatus level = (LevelStatus) this.game.getPendingData().levelStatuses.get(0);
            GetLevel levelMessage = new GetLevel();
            levelMessage.nameKey = level.nameKey;
            ((MainGame)Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(levelMessage);
            this.game.getMainMenuScreen().unsubscribeEvents();
            AttackScreen2 attackScreen = new AttackScreen2(this.game, this.game
                    .getMainMenuScreen().world, this.skin, level);
            this.game.setScreen(new GameScreen(this.game, (BaseScreen)this.game.getScreen(), attackScreen, true));
        }
    }

    @Override
    public void show() {
        ActionDispatcher.useAltTables = false;
        super.show();
    }

    @Override
    public void onActivate() {
        this.soundManager.playMusic("sound/Ambience_General_STEREO.ogg", 1.0f);
        // The cheer plays on the first activation after markReturnCheer and not again.
        if (this.pendingReturnCheer) {
            this.soundManager.playSound("sound/ReturnHome_AfterBattleCheer.ogg");
            this.pendingReturnCheer = false;
        }
    }

    /**
     * Fills the HUD from city state and then creates the world and subscribes events. It only does
     * so while no world exists; once the world is set, later calls do nothing.
     */
    public void refreshResourceDisplay() {
        if (this.world == null) {
            this.goldBar.setValue(this.game.getCityState().getLevel(), true);
            this.ironBar.setValue(this.game.getCityState().getXp(), true);
            this.diamondButton.getBar().setValue(this.numberFormat2.format(this.game.getCityState().getCoins()));
            if (this.game.getCityState().getLastUpdate() > 0L) {
                // The shield end time minus the current relative time gives milliseconds left. For
                // example, an end 90000 ms ahead starts a countdown of a minute and a half in
                // render.
                this.shieldTimeRemaining = this.game.getCityState().getLastUpdate() - ClockOffset.toRelativeTime(System.currentTimeMillis());
                this.shieldButton.getBar().setValue(Localization.formatDuration(this.shieldTimeRemaining, 2));
            } else {
                this.shieldTimeRemaining = 0;
                this.shieldButton.getBar().setValue("");
            }
            initWorld();
            subscribeEvents();
        }
    }

    @Override
    public void hide() {
        if (this.activePanel != null) {
            this.activePanel.close();
        }
        if (buildHelper != null) {
            buildHelper.hide();
        }
        if (this.buildHelper != null) {
            this.buildHelper.hide();
        }
        super.hide();
    }

    @Override
    public void onDeactivate() {
        if (this.buildHelper != null && this.game.getPendingData().tutorialStep != TutorialStep.END) {
            this.buildHelper.hide();
            this.buildHelper.attachToStage(this.game.getStage());
        }
    }

    @Override
    protected void loadAssets2() {
        super.loadAssets2();
        if (this.buildHelper != null) {
            this.buildHelper.setGameState(this.world);
        }
        this.labelFont = this.assetManager.get("ui/Builder_Shadow_20px.fnt");
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();

        params.genMipMaps = true;
        params.magFilter = Texture.TextureFilter.Linear;
        params.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        // Grid textures repeat because the footprint meshes use texture coordinates above 1 to
        // draw one cell per tile.
        params.wrapU = Texture.TextureWrap.Repeat;
        params.wrapV = Texture.TextureWrap.Repeat;
        this.assetManager.load("textures/grid_1x1.png", Texture.class, params);
        this.assetManager.load("textures/grid_1x1_disabled.png", Texture.class, params);
        // Range textures get a fresh parameter object without Repeat, because the range quad maps
        // the image only once.
        params = new TextureLoader.TextureParameter();
        params.genMipMaps = true;
        params.magFilter = Texture.TextureFilter.Linear;
        params.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        this.assetManager.load("models/ui/Range.png", Texture.class, params);
        this.assetManager.load("models/ui/RangeMin.png", Texture.class, params);
        this.assetManager.finishLoading();
        rangeTexture = this.assetManager.get("models/ui/Range.png");
        rangeMinTexture = this.assetManager.get("models/ui/RangeMin.png");
        gridTexture = this.assetManager.get("textures/grid_1x1.png");
        gridDisabledTexture = this.assetManager.get("textures/grid_1x1_disabled.png");
        // Built only on the first load. Its four vertices use indices 0 to 3 in order, the same
        // layout as the footprint meshes.
        if (this.rangeMesh == null) {
            this.rangeMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
            this.rangeMesh.setVertices(new float[]{
                    -1f, 0.1f, -1f, 0f, 0f,
                    -1f, 0.1f, 1f, 0f, 1f,
                    1f, 0.1f, -1f, 1f, 0f,
                    1f, 0.1f, 1f, 1f, 1f
            });
            this.rangeMesh.setIndices(new short[]{0, 1, 2, 3});
        }

        Model model = StillModelLoader.readModel(Gdx.files.internal("models/ui/move_arrow.sm"));
        // Fetched with get rather than loaded here, so this texture must already be loaded before
        // this method runs.
        Texture arrowTexture = this.assetManager.get("models/ui/arrow_128.png");

        for (int i = 0; i < this.arrowModels.length; i++) {
            this.arrowModels[i] = new ModelInstance(model);
            ((Material)this.arrowModels[i].materials.get(0)).set(TextureAttribute.createDiffuse(arrowTexture));
        }
    }

    /**
     * Builds a square grid quad centred on the origin, rows times 5 wide on each side. For rows 3
     * it runs from -7.5 to 7.5 with texture coordinates up to 3, so the repeating grid shows three
     * cells each way. render translates it to the selected building.
     */
    private void buildFootprintMesh(float rows) {
        footprintMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        float start = -(rows * 5f) / 2f;
        float end = (rows * 5f) / 2f;
        footprintMesh.setVertices(new float[]{
                start, 0.1f, start, 0f, 0f,
                start, 0.1f, end, 0f, rows,
                end, 0.1f, start, rows, 0f,
                end, 0.1f, end, rows, rows
        });
        footprintMesh.setIndices(new short[]{0, 1, 2, 3});
    }

    /**
     * Builds the row footprint from tile offsets relative to the first selected wall. For left 2
     * and right 3, x runs from -1.5 to 2.5 tiles, which is 4 tiles: the start wall plus two on one
     * side and one on the other. The z range of -0.5 to 0.5 covers one tile.
     */
    private void buildRowMesh(float startX, float endX, float startZ, float endZ) {
        footprintMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        float step = world.getConfig().getTileSize();
        float mapStartX = startX * step;
        float mapEndX = endX * step;
        float mapStartZ = startZ * step;
        float mapEndZ = endZ * step;
        // Lengths stay in tiles, so the repeating texture draws exactly one grid cell per tile
        // whatever the tile size.
        float xLength = endX - startX;
        float zLength = endZ - startZ;
        footprintMesh.setVertices(new float[]{
                mapStartX, 0.1f, mapStartZ, 0, 0,
                mapStartX, 0.1f, mapEndZ, 0, zLength,
                mapEndX, 0.1f, mapStartZ, xLength, 0,
                mapEndX, 0.1f, mapEndZ, xLength, zLength
        });
        footprintMesh.setIndices(new short[]{0, 1, 2, 3});
    }

    private void rebuildBuildingModels() {
        // Every building except walls and war camps gets a destroyed model, a random angle from 0
        // to 359 and zero health. The flag then makes render raise their health and restore the
        // real models.
        for (Building b : (Iterable<Building>) (Iterable) this.world.getEntities()) {
            if (b.getBuildingStats() != BuildingType.WALL && b.getBuildingStats() != BuildingType.WAR_CAMP) {
                b.setModel(this.gameState.createDestroyedBuilding(b.getLevel(), this.skin, this.skin2, this.rootGroup2));
                b.setAngle((float) this.world.getRandom().nextInt(360));
                b.setHealth(0f);
            }
        }
        rebuildAnimating = true;
    }

    @Override
    public void render(float delta) {
        // On the first frame the clock starts at now, so delta2 begins at zero instead of the
        // whole epoch.
        if (lastRenderTime == 0) {
            lastRenderTime = System.currentTimeMillis();
        }
        long thisRender = System.currentTimeMillis();
        // delta2 is wall-clock milliseconds, which the shield countdown needs; delta is the frame
        // time in seconds.
        long delta2 = thisRender - lastRenderTime;
        elapsedTime += delta;
        int honor = ((MainGame)Gdx.app.getApplicationListener()).getCityState().getGems();
        if (honor != this.lastHonor) {
            this.honorLabel.setText("" + honor);
            this.lastHonor = honor;
        }
        TutorialStep step = this.game.getPendingData().tutorialStep;
        if (this.lastState != step) {
            onStateChanged(step);
            this.lastState = step;
        }
        // Health climbs at 100 per second, or 200 for the town center, up to getSlotCount. For
        // example, a slot count of 400 refills a town center in 2 seconds. At the max the normal
        // view is rebuilt and the angle reset to 90. The flag clears on the first frame that finds
        // nothing left to raise.
        if (rebuildAnimating) {
            Iterator it = world.getEntities().iterator();
            boolean actionLeft = false;
            while (it.hasNext()) {
                Building b = (Building) it.next();
                int max = b.getSlotCount();
                float health = b.getHealth();
                if (health < max) {
                    float deltaHealth;
                    if (b.getBuildingStats() == BuildingType.TOWN_CENTER) {
                        deltaHealth = delta * 200f;
                    } else {
                        deltaHealth = delta * 100f;
                    }
                    if (health + deltaHealth >= max) {
                        this.gameState.createBuildingViewFor(b, getGameMode(), this.skin, this.skin2, this.rootGroup2, this);
                        b.setAngle(90.0f);
                        health = max;
                    } else {
                        health += deltaHealth;
                    }
                    b.setHealth(health);
                    actionLeft = true;
                }
            }
            rebuildAnimating = actionLeft;
        }
        super.render(delta);
        Gdx.gl.glCullFace(1029);
        if (shieldTimeRemaining > 0L) {
            // The countdown uses real elapsed time, so a stalled frame still takes its full share
            // off the shield.
            shieldTimeRemaining -= delta2;
            if (shieldTimeRemaining <= 0L) {
                this.shieldButton.getBar().setValue("");
            } else {
                this.shieldButton.getBar().setValue(Localization.formatDuration(shieldTimeRemaining, 2));
            }
        }
        // The building to decorate is the tapped selection if that is a building, otherwise the
        // building being placed, otherwise the first wall of a selected row.
        WorldObject inspectedObject = this.world.getSelection();
        Building selectedBuilding = null;
        if (inspectedObject instanceof Building) {
            selectedBuilding = (Building)inspectedObject;
        }
        if (selectedBuilding == null) {
            selectedBuilding = getSelectedBuilding();
        }
        if (selectedBuilding == null && !selectedRow.isEmpty()) {
            selectedBuilding = selectedRow.get(0);
        }
        if (selectedBuilding != null) {
            Gdx.gl.glClear(256);
            Vector3 center = VectorPools.obtainVector3();
            center.set(selectedBuilding.getPosition());
            boolean placementValid;
            // A row uses its own tile check; a single building asks the grid whether it fits where
            // it stands.
            if (selectedRow.isEmpty()) {
                placementValid = this.world.getConfig().canPlacePiece(selectedBuilding);
            } else {
                placementValid = isRowPlacementValid();
            }
            // The grid footprint is drawn only while dragging, placing, handling a row or standing
            // on an invalid spot. Its texture shows whether the spot is valid.
            if (this.dragPending || !placementValid || this.interactionMode == InputState.PLACING_BUILDING || !this.selectedRow.isEmpty()) {
                Gdx.gl20.glEnable(2929);
                this.shader.begin();
                Gdx.gl20.glEnable(3042);
                Gdx.gl20.glBlendFunc(770, 771);
                if (placementValid) {
                    this.gridTexture.bind(0);
                } else {
                    this.gridDisabledTexture.bind(0);
                }
                this.shader.setUniformi("u_diffuse", 0);
                this.tmpMatrix.set(this.camera.combined);
                // For a row the centre is the first wall, which is the origin that buildRowMesh
                // measured its offsets from.
                this.tmpMatrix.translate(center);
                this.shader.setUniformMatrix("u_projView", this.tmpMatrix);
                this.footprintMesh.render(this.shader, 5, 0, 4);
                this.shader.end();
                Gdx.gl.glCullFace(1029);
            }
            // The building being placed is not in the world's entity list until commitPlacement,
            // so it is updated here.
            if (getSelectedBuilding() != null) {
                getSelectedBuilding().update(delta, true);
            }
            // For 0.1 s after a selection, the arrows and model hop up by bobOffset. The camera
            // matrix is shifted up for these draws and back right after, so later drawing is not
            // lifted.
            float hover = bobOffset();
            this.camera.combined.translate(0.0F, hover, 0.0F);
            this.batch2.begin(this.camera);
            ((BuildingOverlay)selectedBuilding.getModel()).positionSides(this.batch2, this.arrowModels);
            // Only the building being placed is drawn here; world buildings are drawn by the base
            // render.
            if (selectedBuilding == getSelectedBuilding()) {
                selectedBuilding.getModel().visit(this.batch2);
            }
            this.batch2.end();
            this.camera.combined.translate(0.0F, -hover, 0.0F);
            VectorPools.freeVector3(center);
        }
        if (getSelectedBuilding() == null && inspectedObject instanceof Obstacle) {
            Gdx.gl.glClear(256);
        }
        // During a tutorial step that asks to finish a building, an arrow points at a building of
        // that type until one is selected. For BUILDER_SHOP the first shop is skipped and the
        // arrow points at the second.
        BuildingType tutorialFinish = TutorialFlow.buildingForFinish(this.game.getPendingData().tutorialStep);
        if (tutorialFinish != null) {
            inspectedObject = this.world.getSelection();
            boolean callForHelp = true;
            if (inspectedObject instanceof Building) {
                callForHelp = ((Building)inspectedObject).getBuildingStats() != tutorialFinish;
            }
            if (callForHelp) {
                BoundingBox box;
                Vector3 screenPos;
                this.arrowImage.setVisible(true);
                int sightingsNeeded = 1;
                if (tutorialFinish == BuildingType.BUILDER_SHOP) {
                    sightingsNeeded = 2;
                }
                for (Building b : (Iterable<Building>) (Iterable) this.world.getEntities()) {
                    if (b.getBuildingStats() == tutorialFinish) {
                        sightingsNeeded--;
                        if (sightingsNeeded > 0) {
                            continue;
                        } else {
                            box = VectorPools.obtainBoundingBox();
                            screenPos = VectorPools.obtainVector3().set(b.getPosition());
                            b.extendBounds(box);
                            // The arrow target is the top of the building's bounds, projected to
                            // screen pixels. The arrow is then centred above it.
                            screenPos.y = screenPos.y + box.getHeight();
                            this.camera.project(screenPos);
                            this.arrowImage.setPosition(screenPos.x - this.arrowImage.getWidth() / 2f,
                                    screenPos.y + this.arrowImage.getHeight() * 0.3f);
                            this.rootGroup2.addActor(this.arrowImage);
                            break;
                        }
                    }
                }
            } else if (this.arrowImage.hasParent()) {
                this.arrowImage.addAction(Actions.removeActor());
            }
        }
        // During placement, confirm sits to the right and cancel to the left of the projected top
        // of the building, both 25 scaled units above it.
        if (this.interactionMode == InputState.PLACING_BUILDING) {
            BoundingBox box = VectorPools.obtainBoundingBox();
            Vector3 screenPos = VectorPools.obtainVector3().set(getSelectedBuilding().getPosition());
            getSelectedBuilding().extendBounds(box);
            screenPos.y = screenPos.y + box.getHeight();
            this.camera.project(screenPos);
            this.confirmButton.setPosition(screenPos.x + scaled(15.0F), screenPos.y + scaled(25.0F));
            this.cancelButton.setPosition(screenPos.x - this.confirmButton.getWidth() - scaled(15.0F), screenPos.y + scaled(25.0F));
            // On tutorial place steps the arrow is re-parented if needed and centred above the
            // confirm button.
            if (TutorialFlow.isPlaceStep(this.game.getPendingData().tutorialStep)) {
                if (!this.arrowImage.hasParent()) {
                    this.rootGroup2.addActor(this.arrowImage);
                }
                this.arrowImage.setVisible(true);
                this.arrowImage.setPosition(this.confirmButton.getX() + (this.confirmButton.getWidth() - this.arrowImage.getWidth()) / 2f,
                        this.confirmButton.getY() + this.confirmButton.getHeight());
            }
            VectorPools.freeBoundingBox(box);
            VectorPools.freeVector3(screenPos);
        }
        Gdx.gl.glCullFace(1028);
        drawSelectionLabel();
        Gdx.gl.glCullFace(1028);
        // Stored last so the next frame's delta2 covers this whole frame.
        lastRenderTime = thisRender;
    }

    //Checks that every tile the row is on is empty or occupied by the row itself.
    private boolean isRowPlacementValid() {
        // A wall whose tile is off the grid fails the whole row at once.
        Grid grid = this.world.getConfig();
        for (Building b : selectedRow) {
            Vector3 pos = b.getPosition();
            int gridX = grid.columnAt(pos.x);
            int gridZ = grid.rowAt(pos.z);
            GridCell cell = grid.tileAt(gridX, gridZ);
            if (cell == null) {
                return false;
            } else if (selectedRow.contains(cell.occupant) || cell.occupant == null) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private float bobOffset() {
        // Half a sine wave over the first 0.1 s after selection. At 0.05 s the angle is 90 degrees
        // and the offset peaks at 1; at 0.1 s it is back to 0, and it stays 0 afterwards.
        if (elapsedTime > 0.1f) {
            return 0.0f;
        }
        return MathUtils.sinDeg(elapsedTime / 0.1f * 180.0f) * 1;
    }

    private void drawSelectionLabel() {
        // Labels only tapped buildings and obstacles; the building being placed gets no label.
        if (this.world.getSelection() instanceof Building) {
            drawBuildingLabel();
        } else if (this.world.getSelection() instanceof Obstacle) {
            drawWorldLabel();
        }
    }

    private void drawWorldLabel() {
        // Draws the obstacle's name centred 3 units above its bounds. The name moves up another 30
        // pixels while CollectionTimer reports time left.
        Obstacle item = (Obstacle)this.world.getSelection();
        Vector3 screenPos = VectorPools.obtainVector3();
        screenPos.set(item.getPosition());
        BoundingBox box = VectorPools.obtainBoundingBox();
        item.extendBounds(box);
        screenPos.y = box.getHeight() + 3.0F + screenPos.y;
        this.camera.project(screenPos);
        long remainingTime = CollectionTimer.remainingTime(item, this.world,
                ((MainGame)Gdx.app.getApplicationListener()).getCityState(), false);
        if (remainingTime > 0L) {
            screenPos.y += 30.0F;
        }
        String itemName = Localization.getObstacleName(item.getDepositType());
        GlyphLayout bounds = new GlyphLayout();
        bounds.setText(this.labelFont, itemName);
        this.batch.begin();
        this.labelFont.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.labelFont.draw(this.batch, itemName, screenPos.x - bounds.width / 2f, screenPos.y + bounds.height);
        this.batch.end();
    }

    private void drawBuildingLabel() {
        // Draws the level in yellow with the name one line above it, centred over the building.
        // Range rings are then drawn on the ground for buildings that have a range.
        Building item = (Building)this.world.getSelection();
        Vector3 screenPos = VectorPools.obtainVector3();
        screenPos.set(item.getPosition());
        BoundingBox box = VectorPools.obtainBoundingBox();
        item.extendBounds(box);
        screenPos.y += box.getHeight() + 3.0F;
        this.camera.project(screenPos);
        long remainingTime = BuildingTimers.getTimerRemaining(item, this.world,
                ((MainGame)Gdx.app.getApplicationListener()).getCityState(), false);
        // Any running timer pushes the text 30 pixels higher.
        if (remainingTime > 0L) {
            screenPos.y += 30.0f;
        }
        String buildingName = Localization.getBuildingName(item.getBuildingStats());
        String buildingLevel = Localization.formatString("LEVEL_X", new Object[]{Integer.valueOf(item.getLevel2())});
        GlyphLayout bounds = new GlyphLayout();
        bounds.setText(this.labelFont, buildingLevel);
        this.batch.begin();
        this.labelFont.setColor(0.95F, 0.95F, 0.0F, 1.0F);
        this.labelFont.draw(this.batch, buildingLevel, screenPos.x - bounds.width / 2f, screenPos.y + bounds.height);
        this.labelFont.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // A target width of zero with Align.center centres the name on screenPos.x.
        this.labelFont.draw(this.batch, buildingName, screenPos.x, screenPos.y + bounds.height * 2f, 0,
                Align.center, false);
        this.batch.end();
        // Ranges are scaled by 5 onto the unit range quad. For example, a range of 6 reaches 30
        // units from the centre along x and z. The maximum ring uses Range.png, and a minimum
        // range draws RangeMin.png as a second pass.
        float maxRange = BuildingStats.getRange(item.getBuildingStats());
        float minRange = BuildingStats.getMinRange(item.getBuildingStats());
        if (maxRange > 0 || minRange > 0) {
            Gdx.gl.glEnable(3553);
            Gdx.gl.glDepthMask(true);
            Gdx.gl.glEnable(3042);
            Gdx.gl.glCullFace(1029);
            this.shader.setUniformi("u_diffuse", 0);
            this.shader.begin();
            if (maxRange > 0f) {
                rangeTexture.bind(0);
                tmpMatrix.set(camera.combined);
                tmpMatrix.translate(item.getPosition());
                tmpMatrix.scale(maxRange * 5f, 1f, maxRange * 5f);
                shader.setUniformMatrix("u_projView", tmpMatrix);
                rangeMesh.render(shader, 5, 0, 4);
            }
            if (minRange > 0f) {
                rangeMinTexture.bind(0);
                tmpMatrix.set(camera.combined);
                tmpMatrix.translate(item.getPosition());
                tmpMatrix.scale(minRange * 5f, 1f, minRange * 5f);
                shader.setUniformMatrix("u_projView", tmpMatrix);
                rangeMesh.render(shader, 5, 0, 4);
            }
            this.shader.end();
        }
        VectorPools.freeBoundingBox(box);
        VectorPools.freeVector3(screenPos);
    }

    private Building createBuilding(BuildingType type) {
        // Makes a new building at full health, moves it to the nearest free area of its size
        // around the camera target, snaps it and creates its view. It is not added to the world
        // here; commitPlacement does that.
        this.pendingBuilding = null;
        Building item = new Building(this.world);
        item.setType(type);
        item.setHealth((float) item.getSlotCount());
        item.setTimerTotalTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
        Vector3 mouse = this.camera.getTargetPosition(null);
        Vector3 getMatches = VectorPools.obtainVector3();
        getMatches.set(mouse.x, item.getPosition().y, mouse.z);
        // getLevel supplies the footprint size passed to the search.
        findFreeSlot(item.getLevel(), getMatches);
        VectorPools.freeVector3(getMatches);
        item.setPosition(getMatches);
        this.world.getConfig().snapPieceToGrid(item);
        this.gameState.createBuildingViewFor(item, getGameMode(), this.skin, this.skin2, this.rootGroup2, this);
        return item;
    }

    //Searches outward in growing squares for a free spot of the given size
    private void findFreeSlot(int size, Vector3 position) {
        // At each distance, i steps 0, 1, -1, 2, -2 and so on while it stays within distance,
        // testing the right, left, top and bottom edges of that square ring. Distance 0 tests only
        // the start tile, and distance 1 covers all eight neighbours. The first free area wins and
        // only x and z are written. With nothing free within 19 tiles, the position is left
        // unchanged.
        Grid grid = this.world.getConfig();
        int curX = grid.columnAt(position.x);
        int curZ = grid.rowAt(position.z);
        Vector2 vec2 = VectorPools.obtainVector2();
        int distance = 0;
        search:
        while (distance < 20) {
            int i = 0;
            while (i <= distance) {
                float x = grid.columnToX(curX + distance);
                float z = grid.rowToY(curZ + i);
                vec2.set(x, z);
                if (grid.isAreaFree(vec2, size)) {
                    position.x = vec2.x;
                    position.z = vec2.y;
                    break search;
                }
                vec2.set(grid.columnToX(curX - distance), grid.rowToY(curZ + i));
                if (grid.isAreaFree(vec2, size)) {
                    position.x = vec2.x;
                    position.z = vec2.y;
                    break search;
                }
                vec2.set(grid.columnToX(curX + i), grid.rowToY(curZ + distance));
                if (grid.isAreaFree(vec2, size)) {
                    position.x = vec2.x;
                    position.z = vec2.y;
                    break search;
                }
                vec2.set(grid.columnToX(curX + i), grid.rowToY(curZ - distance));
                if (grid.isAreaFree(vec2, size)) {
                    position.x = vec2.x;
                    position.z = vec2.y;
                    break search;
                }
                // This alternation visits offsets nearest the ring's middle first before moving
                // toward the corners.
                if (i > 0) {
                    i = -i;
                } else {
                    i = -i + 1;
                }
            }
            ++distance;
        }
        VectorPools.freeVector2(vec2);
    }

    final boolean commitPlacement() {
        // Commits the building being placed as a PLACE_BUILDING command. The selection is cleared
        // first, and the command and the building both read getNextBuildingId before addBuilding
        // runs. The mode returns to NORMAL on success and on failure.
        Building selected = getSelectedBuilding();
        try {
            setSelection(null);
            CommandBatcher.beginCommand(ActionType.PLACE_BUILDING, this.world.getNextBuildingId(),
                    BuildingConverter.toGridPoint(selected.getPosition()), selected.getBuildingStats().name());
            // startBuild runs before the building joins the world, so a thrown error leaves the
            // world untouched apart from the cleared selection.
            com.prirevik.greedforgloryt1.game.building.BuildingActions.startBuild(selected.getBuildingStats(), this.world, this.game.getCityState());
            selected.setId(this.world.getNextBuildingId());
            this.world.addBuilding(selected);
            com.prirevik.greedforgloryt1.game.building.BuildingActions.startConstruction(selected, this.world,
                    ClockOffset.toRelativeTime(System.currentTimeMillis()));
            selected.markDirty();
            CommandBatcher.commitCommand();
            this.pendingBuilding = null;
            this.interactionMode = InputState.NORMAL;
            return true;
        } catch (ClientErrorCodeException err) {
            // On error the command is discarded and the error is sent on as a PayloadEvent. The
            // building is kept in pendingBuilding and false is returned.
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(err));
            this.pendingBuilding = selected;
            setSelection(null);
            this.interactionMode = InputState.NORMAL;
            return false;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        this.pressedPointer = -1;
        switch (this.interactionMode) {
            case NORMAL:
            case OBJECT_SELECTED:
                //Selected building
                if (this.world.getSelection() != null && this.world.getSelection() instanceof Building) {
                    Ray ray1 = this.camera.getPickRay(x, y);
                    BoundingBox box = new BoundingBox();
                    Building bhr1 = (Building)this.world.getSelection();
                    bhr1.extendBoundsDetailed(box);
                    float padding = getSelectionPadding(bhr1);
                    box.min.x -= padding;
                    box.min.z -= padding;
                    box.max.x += padding;
                    box.max.z += padding;
                    if (Intersector.intersectRayBoundsFast(ray1, box)) {
                        this.pressedPointer = pointer;
                    }
                }
                break;
            case ROW_SELECTED:
                Ray ray1 = this.camera.getPickRay(x, y);
                BoundingBox box = new BoundingBox();
                for (Building b : selectedRow) {
                    b.extendBoundsDetailed(box);
                    float padding = getSelectionPadding(b);
                    // Extending at the box's centre height grows it only in x and z.
                    box.ext(box.min.x - padding, box.getCenterY(), box.min.z - padding);
                    box.ext(box.max.x + padding, box.getCenterY(), box.max.z + padding);
                    if (Intersector.intersectRayBoundsFast(ray1, box)) {
                        pressedPointer = pointer;
                        // The tile of the wall that was hit becomes the anchor for the row drag.
                        rowAnchorX = world.getConfig().columnAt(b.getPosition().x);
                        rowAnchorZ = world.getConfig().rowAt(b.getPosition().z);
                        break;
                    }
                }
                break;
            case PLACING_BUILDING:
                Ray ray2 = this.camera.getPickRay(x, y);
                BoundingBox box2 = new BoundingBox();
                Building b = getSelectedBuilding();
                b.extendBoundsDetailed(box2);
                float padding = getSelectionPadding(b);
                box2.ext(box2.min.x - padding, box2.getCenterY(), box2.min.z - padding);
                box2.ext(box2.max.x + padding, box2.getCenterY(), box2.max.z + padding);
                if (Intersector.intersectRayBoundsFast(ray2, box2)) {
                    this.pressedPointer = pointer;
                }
                break;
            default:
                break;
        }
        // The base handler always runs, so camera gestures still start when nothing was hit.
        return super.touchDown(x, y, pointer, button);
    }

    private float getSelectionPadding(Building building) {
        //extra touch padding for small buildings, shrinking as buildings grow past size 2
        float size = building.getLevel();
        if (size <= 1) {
            return 5.0f;
        } else if (size <= 2) {
            return 0.0f;
        }
        return 5.0f * (3f - size) / 3f;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Only single taps act here. The tutorial helper gets the first chance, and a tap it uses
        // to advance is consumed.
        if (count == 1) {
            if (this.buildHelper.advanceIfDone()) {
                return true;
            }
            switch (this.interactionMode) {
                case NORMAL:
                case PLACING_BUILDING:
                case OBJECT_SELECTED:
                    Ray ray1 = this.camera.getPickRay(x, y);
                    WorldObject target = this.world.pick(ray1);
                    // Tapping any object while placing ends placement before the tapped object is
                    // handled.
                    if (target != null && this.interactionMode == InputState.PLACING_BUILDING) {
                        finishPlacement();
                    }
                    if (target instanceof Building) {
                        Building rb = (Building)target;
                        // A building with something to show is collected from instead of selected:
                        // gold for a gold mine, iron for any other type.
                        if (BuildingProduction.getDisplayState(rb, this.game.getCityState()) != BuildingStatus.NONE) {
                            if (rb.getBuildingStats() == BuildingType.GOLD_MINE) {
                                BuildingActions.performAction(rb, ActionType.COLLECT_GOLD, this.world, this.game.getCityState());
                            } else {
                                BuildingActions.performAction(rb, ActionType.COLLECT_IRON, this.world, this.game.getCityState());
                            }
                            return true;
                        }
                    }
                    // Tapping the current selection deselects it.
                    if (this.world.getSelection() == target) {
                        selectTarget(null, true, false);
                    } else {
                        selectTarget(target, true, false);
                    }
                    break;
                case ROW_SELECTED:
                    ray1 = this.camera.getPickRay(x, y);
                    target = this.world.pick(ray1);
                    if (target instanceof Building) {
                        Building rb = (Building)target;
                        if (BuildingProduction.getDisplayState(rb, this.game.getCityState()) != BuildingStatus.NONE) {
                            if (rb.getBuildingStats() == BuildingType.GOLD_MINE) {
                                BuildingActions.performAction(rb, ActionType.COLLECT_GOLD, this.world, this.game.getCityState());
                            } else {
                                BuildingActions.performAction(rb, ActionType.COLLECT_IRON, this.world, this.game.getCityState());
                            }
                            return true;
                        }
                    }
                    // Tapping a wall in the row keeps the row; any other target, including empty
                    // ground, goes through selectTarget, which clears the row.
                    if (!selectedRow.contains(target)) {
                        selectTarget(target, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.tap(x, y, count, button);
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Drags only after touchDown found a press on the selection; otherwise the base pan moves
        // the camera. Each step intersects the pick ray with the ground plane at y 0.
        switch (this.interactionMode) {
            case NORMAL:
            case OBJECT_SELECTED:
                if (this.pressedPointer != -1) {
                    if (Intersector.intersectRayPlane(this.camera.getPickRay(x, y), new Plane(Vector3.Y, 0), tmpVector)) {
                        WorldObject toDrag = world.getSelection();
                        Vector3 pos = toDrag.getPosition();
                        int oldX = world.getConfig().columnAt(pos.x);
                        int oldZ = world.getConfig().rowAt(pos.z);
                        toDrag.setPosition(tmpVector.x, world.getSelection().getPosition().y, tmpVector.z);
                        world.getConfig().snapPieceToGrid(toDrag);
                        int newX = world.getConfig().columnAt(tmpVector.x);
                        int newZ = world.getConfig().rowAt(tmpVector.z);
                        // The move sound plays only when the tile changes, and at most once per
                        // 150 ms. For example, tile changes at 0, 100 and 200 ms sound at 0 and
                        // 200 only.
                        if (newX != oldX || newZ != oldZ) {
                            if (System.currentTimeMillis() > lastDragSoundTime + 150L && toDrag instanceof Building) {
                                if (((Building)toDrag).getBuildingStats() == BuildingType.WALL) {
                                    this.soundManager.playSound("sound/Move_Wall.ogg");
                                } else {
                                    this.soundManager.playSound("sound/Move_GeneralBuilding.ogg");
                                }
                                lastDragSoundTime = System.currentTimeMillis();
                            }
                            Building b = (Building)world.getSelection();
                            if (b.getBuildingStats() == BuildingType.WALL) {
                                // Dragged walls recompute their links with neighbours on each tile
                                // change.
                                world.refreshWallLinks(b);
                            }
                            showTemporaryOverlay();
                        }
                    } else {
                        System.out.println("Not looking at ground");
                    }
                    // dragPending is set even when the ray misses the ground, so the release still
                    // goes through flushDrag.
                    this.dragPending = true;
                    return true;
                }
                break;
            case ROW_SELECTED:
                if (pressedPointer != -1) {
                    if (Intersector.intersectRayPlane(this.camera.getPickRay(x, y), new Plane(Vector3.Y, 0), tmpVector)) {
                        int newX = world.getConfig().columnAt(tmpVector.x);
                        int newZ = world.getConfig().rowAt(tmpVector.z);
                        // The row moves in whole tiles by the offset from the anchor. For example,
                        // an anchor column of 10 with the finger now at 12 moves the row by two
                        // tile sizes, and the anchor becomes 12.
                        if (newX != rowAnchorX || newZ != rowAnchorZ) {
                            moveRow(newX - rowAnchorX, newZ - rowAnchorZ);
                            if (System.currentTimeMillis() > lastDragSoundTime + 150L) {
                                this.soundManager.playSound("sound/Move_Wall.ogg");
                                lastDragSoundTime = System.currentTimeMillis();
                            }
                            rowAnchorX = newX;
                            rowAnchorZ = newZ;
                            showTemporaryOverlay();
                        }
                    } else {
                        System.out.println("Not looking at ground");
                    }
                    this.dragPending = true;
                    return true;
                }
                break;
            case PLACING_BUILDING:
                if (this.pressedPointer != -1) {
                    if (Intersector.intersectRayPlane(this.camera.getPickRay(x, y), new Plane(Vector3.Y, 0), tmpVector)) {
                        int oldX = this.world.getConfig().columnAt(getSelectedBuilding().getPosition().x);
                        int oldZ = this.world.getConfig().rowAt(getSelectedBuilding().getPosition().z);
                        getSelectedBuilding().setPosition(tmpVector.x, getSelectedBuilding().getPosition().y, tmpVector.z);
                        this.world.getConfig().snapPieceToGrid(getSelectedBuilding());
                        // Confirm is disabled whenever the grid reports that the building cannot
                        // be placed at its snapped spot.
                        this.confirmButton.setDisabled(!this.world.getConfig().canPlacePiece(getSelectedBuilding()));
                        if (this.world.getConfig().columnAt(tmpVector.x) != oldX || this.world.getConfig().rowAt(tmpVector.z) != oldZ) {
                            if (System.currentTimeMillis() > lastDragSoundTime + 150L) {
                                if (getSelectedBuilding().getBuildingStats() == BuildingType.WALL) {
                                    this.soundManager.playSound("sound/Move_Wall.ogg");
                                } else {
                                    this.soundManager.playSound("sound/Move_GeneralBuilding.ogg");
                                }
                                lastDragSoundTime = System.currentTimeMillis();
                            }
                        }
                        Building b = getSelectedBuilding();
                        if (b.getBuildingStats() == BuildingType.WALL) {
                            this.world.refreshWallLinks(b);
                        }
                        showTemporaryOverlay();
                    }
                    this.dragPending = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.pan(x, y, deltaX, deltaY);
    }

    private void selectTarget(WorldObject newTarget, boolean soundEnabled, boolean partialSelection) {
        // Handles every selection change. Reselecting the same object does nothing. An old
        // selection left on an invalid spot snaps back to its previous position. Any placement is
        // finished and any row cleared before the new target is stored. partialSelection true
        // keeps the buttons when clearing, which selectRow relies on.
        WorldObject oldSelected = this.world.getSelection();
        if (oldSelected != null) {
            if (oldSelected == newTarget) {
                return;
            }
            if (!this.world.getConfig().canPlacePiece(oldSelected)) {
                oldSelected.setBasePosition(oldSelected.getPreviousPosition());
            }
        }
        if (getSelectedBuilding() != null) {
            finishPlacement();
        }
        if (selectedRow.size() > 0) {
            clearRowSelection();
        }
        this.interactionMode = newTarget == null ? InputState.NORMAL : InputState.OBJECT_SELECTED;
        this.pressedPointer = -1;
        this.world.setSelection(newTarget);
        if (newTarget != null) {
            // Selecting restarts the hop in bobOffset and sizes the footprint by the target's
            // getLevel.
            this.elapsedTime = 0.0F;
            buildFootprintMesh(this.world.getSelection().getLevel());
            if (newTarget instanceof Building) {
                showBuildingActions((Building)newTarget);
                if (soundEnabled) {
                    switch (((Building)newTarget).getBuildingStats()) {
                        case GOLD_MINE:
                        case GOLD_HOARD:
                            this.soundManager.playSound("sound/Select_Goldmine.ogg");
                            break;
                        case IRON_QUARRY:
                        case IRON_PIT:
                            this.soundManager.playSound("sound/Select_Iron.ogg");
                            break;
                        case WALL:
                            this.soundManager.playSound("sound/Select_Wall.ogg");
                            break;
                        default:
                            this.soundManager.playSound("sound/Select_GeneralBuilding.ogg");
                            break;
                    }
                }
            } else if (newTarget instanceof Obstacle) {
                showBushActions((Obstacle)newTarget);
                if (soundEnabled) {
                    this.soundManager.playSound("sound/Bush_Select.ogg");
                }
            }
        } else if (oldSelected != null && !partialSelection) {
            // The buttons slide away only if something had been selected before.
            hideActions();
        }
    }

    final void showBuildingActions(Building rb) {
        // Fills the action table for a building with animated buttons. The tutorial step decides
        // which buttons glow.
        this.actionTable.clearChildren();
        int y = 0;
        List<BuildAction> actions = BuildingActions.getActionOptions(rb, this.world, this.game.getCityState());
        boolean highlightUpgrade = false;
        boolean highlightTrain = false;
        boolean highlightFinishBuild = false;
        boolean highlightFinishUpgrade = false;
        switch (this.game.getPendingData().tutorialStep) {
            case FINISH_BALLISTA:
                highlightFinishBuild = rb.getBuildingStats() == BuildingType.BALLISTA;
                break;
            case FINISH_HOARD:
                highlightFinishBuild = rb.getBuildingStats() == BuildingType.GOLD_HOARD;
                break;
            case FINISH_BARRACKS:
                highlightFinishBuild = rb.getBuildingStats() == BuildingType.BARRACKS;
                break;
            case FINISH_QUARRY:
                highlightFinishBuild = rb.getBuildingStats() == BuildingType.IRON_QUARRY;
                break;
            case FINISH_STOCKPILE:
                highlightFinishBuild = rb.getBuildingStats() == BuildingType.IRON_PIT;
                break;
            // UPGRADE_INTRO falls into UPGRADE_FINISH and then into the training cases. A town
            // center in UPGRADE_INTRO therefore highlights both upgrade and finish upgrade.
            // highlightTrain ends up true only for barracks.
            case UPGRADE_INTRO:
                if (rb.getBuildingStats() == BuildingType.TOWN_CENTER) {
                    highlightUpgrade = true;
                }
                // fall through
            case UPGRADE_FINISH:
                if (rb.getBuildingStats() == BuildingType.TOWN_CENTER) {
                    highlightFinishUpgrade = true;
                }
                // fall through
            case TRAIN_TROOPS_INTRO:
            case FINISH_TRAINING:
                highlightTrain = rb.getBuildingStats() == BuildingType.BARRACKS;
                break;
            default:
                break;
        }
        for (BuildAction action : actions) {
            BuildingActionButton button = this.actionButtons.get(action.getType().name());
            button.clearActions();
            if (button != null) {
                boolean boostRunning = false;
                // While a boost is running its button is disabled and shows the milliseconds left
                // instead of a resource cost.
                if (action.getType() == ActionType.BOOST && rb.getBoostEndTime() > ClockOffset.toRelativeTime(System.currentTimeMillis())) {
                    boostRunning = true;
                    button.setButtonDisabled(true);
                    button.setTimeCost(rb.getBoostEndTime() - ClockOffset.toRelativeTime(System.currentTimeMillis()));
                } else if (action.getType() != ActionType.COLLECT_GOLD && action.getType() != ActionType.COLLECT_IRON
                        || BuildingProduction.canCollect(rb, this.world, this.game.getCityState(),
                        ClockOffset.toRelativeTime(System.currentTimeMillis()))) {
                    button.setButtonDisabled(false);
                } else {
                    button.setButtonDisabled(true);
                }
                if (action.getType() == ActionType.FINISH_BUILD) {
                    button.setHighlighted(highlightFinishBuild);
                } else if (action.getType() == ActionType.UPGRADE) {
                    button.setHighlighted(highlightUpgrade);
                } else if (action.getType() == ActionType.FINISH_UPGRADE) {
                    button.setHighlighted(highlightFinishUpgrade);
                } else if (action.getType() == ActionType.TRAIN) {
                    button.setHighlighted(highlightTrain);
                }
                this.actionTable.add(button).expandX().padBottom(10.0F).padLeft(5.0F).padRight(5.0F);
                if (!boostRunning) {
                    button.setResourceCost(action, action.getResource(), action.getAmount(), this.game.getCityState());
                }
                button.bind(action, rb, this.world, this.game.getCityState());
                // Buttons are staggered by position: the delay is y divided by the count, times
                // 0.2, with a floor of 0.1. Four buttons wait 0.1, 0.1, 0.1 and 0.15 s. Each then
                // drops by its height plus 10 and rises back over 0.2 s as it fades in.
                float delay = (float) y / actions.size() * 0.2f;
                button.addAction(Actions.sequence(Actions.fadeOut(0.0f),
                        Actions.delay(Math.max(delay, 0.1f)),
                        Actions.moveBy(0.0f, -button.getMinHeight() - 10.0f),
                        Actions.parallel(Actions.moveBy(0.0f, button.getMinHeight() + 10.0f, 0.2f), Actions.fadeIn(0.0f))));
                y++;
            }
        }
    }

    void showBushActions(Obstacle bush) {
        // Same fill for an obstacle. Types without a button are skipped, and the stagger index
        // counts only buttons actually added.
        this.actionTable.clearChildren();

        List<BuildAction> actions = ObstacleActions.buildObstacleActions(bush, this.world, this.game.getCityState());
        int h = 0;
        for (BuildAction action : actions) {
            BuildingActionButton button = this.actionButtons.get(action.getType().name());
            if (button != null) {
                this.actionTable.add(button).expandX().padBottom(10.0F).padLeft(5.0F).padRight(5.0F);
                button.setResourceCost(action, action.getResource(), action.getAmount(), this.game.getCityState());
                button.bind(action, bush, this.world, this.game.getCityState());
                button.addAction(Actions.moveBy(0.0f, -(button.getY() + button.getHeight())));
                float delay = (float) h / actions.size() * 0.2f;
                // Alpha starts at 0, and the color action fades the button to opaque white as it
                // rises.
                button.setColor(1, 1, 1, 0);
                button.addAction(Actions.sequence(
                        Actions.delay(Math.max(delay, 0.1f)),
                        Actions.moveBy(0.0f, -button.getMinHeight() - 10.0f),
                        Actions.parallel(Actions.moveBy(0.0f, button.getMinHeight() + 10.0f, 0.2f), Actions.color(Color.WHITE))
                ));
                h++;
            }
        }
    }

    final void showRowActions() {
        // Row actions come from the whole row, but each button is bound to the row's first wall.
        this.actionTable.clearChildren();

        List<BuildAction> actions = BuildingActions.getBuildMenuOptions(this.selectedRow, this.world, this.game.getCityState());
        int h = 0;
        for (BuildAction action : actions) {
            BuildingActionButton button = this.actionButtons.get(action.getType().name());
            if (button != null) {
                this.actionTable.add(button).expandX().padBottom(10.0F).padLeft(5.0F).padRight(5.0F);
                button.setResourceCost(action, action.getResource(), action.getAmount(), this.game.getCityState());
                button.bind(action, selectedRow.get(0), this.world, this.game.getCityState());
                button.addAction(Actions.moveBy(0.0f, -(button.getY() + button.getHeight())));
                float delay = (float) h / actions.size() * 0.2f;
                button.setColor(1, 1, 1, 0);
                button.addAction(Actions.sequence(
                        Actions.delay(Math.max(delay, 0.1f)),
                        Actions.moveBy(0.0f, -button.getMinHeight() - 10.0f),
                        Actions.parallel(Actions.moveBy(0.0f, button.getMinHeight() + 10.0f, 0.2f), Actions.color(Color.WHITE))
                ));
                h++;
            }
        }
    }

    final void hideActions() {
        // Slides every button down by its height plus 10 over 0.2 s without removing it. The delay
        // 0.2 - 0.2/n - 0.2h/n runs in reverse: four buttons wait 0.15, 0.1, 0.05 and 0 s, so the
        // last button leaves first. Each child is cast to BuildingActionButton because only the
        // show methods add to this table.
        int numEntries = this.actionTable.getChildren().size;

        int h = 0;
        for (Actor child : this.actionTable.getChildren()) {
            BuildingActionButton button = (BuildingActionButton)child;
            button.setHighlighted(false);
            child.addAction(Actions.sequence(
                    Actions.delay(0.2f - 1.0f / numEntries * 0.2f - (float) h / numEntries * 0.2f),
                    Actions.moveBy(0.0f, -button.getMinHeight() - 10.0f, 0.2f)));
            h++;
        }
    }

    @Override
    public boolean onBackPressed() {
        showQuitPopup();
        return true;
    }

    final void removePlacementButtons() {
        // After the first call the fields are null, so a second call does nothing. The arrow is
        // removed along with both buttons.
        if (this.confirmButton != null) {
            this.confirmButton.addAction(Actions.removeActor());
            this.cancelButton.addAction(Actions.removeActor());
            this.arrowImage.addAction(Actions.removeActor());
            this.confirmButton = null;
            this.cancelButton = null;
        }
    }

    public void dispatchBuilder(BuildingType buildingType) {
        // Starts placing a building picked from the build menu, moving the tutorial along first.
        // If the current step asks to build this type, the step completes. Otherwise, with at most
        // one of the type counted (finished or not), the tutorial jumps to that build step.
        TutorialStep state = this.game.getPendingData().tutorialStep;
        if (state != TutorialStep.END) {
            switch (buildingType) {
                case BARRACKS:
                    if (state == TutorialStep.BUILD_BARRACKS) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.BUILD_BARRACKS);
                    }
                    break;
                case BUILDER_SHOP:
                    if (state == TutorialStep.NEW_BUILDER) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.NEW_BUILDER);
                    }
                    break;
                case BALLISTA:
                    if (state == TutorialStep.BUILD_BALLISTA) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.BUILD_BALLISTA);
                    }
                    break;
                case IRON_PIT:
                    if (state == TutorialStep.BUILD_STOCKPILE) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.BUILD_STOCKPILE);
                    }
                    break;
                case IRON_QUARRY:
                    if (state == TutorialStep.BUILD_QUARRY) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.BUILD_QUARRY);
                    }
                    break;
                case GOLD_HOARD:
                    if (state == TutorialStep.BUILD_HOARD) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(buildingType, false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.BUILD_HOARD);
                    }
                    break;
                default:
                    break;
            }
        }
        beginPlacement(buildingType, null);
    }

    public void beginPlacement(BuildingType type, Vector2 pos) {
        // Clears any selection without sound and creates the building. When pos is given, the
        // building is moved there instead of the free-area result. The footprint uses the first
        // size value of the type.
        selectTarget(null, false, false);
        this.interactionMode = InputState.PLACING_BUILDING;
        Building building = createBuilding(type);
        if (pos != null) {
            building.setPosition(pos.x, building.getPosition().y, pos.y);
            this.world.getConfig().snapPieceToGrid(building);
        }
        buildFootprintMesh(((Integer) BuildingStats.getSize(type).getFirst()).intValue());
        setSelection(building);
        // Old confirm and cancel buttons are removed before the new ones, drawn at 85 percent
        // size, are added to the stage group.
        removePlacementButtons();
        this.confirmButton = new ImageButton(this.skin, "confirm");
        this.confirmButton.setSize(this.confirmButton.getWidth() * 0.85f, this.confirmButton.getHeight() * 0.85f);
        this.confirmButton.addListener(new SelectionChangeListener(this));
        this.cancelButton = new ImageButton(this.skin, "cancel");
        this.cancelButton.setSize(this.cancelButton.getWidth() * 0.85f, this.cancelButton.getHeight() * 0.85f);
        this.cancelButton.addListener(new RefreshListener(this));
        this.rootGroup2.addActor(this.confirmButton);
        this.rootGroup2.addActor(this.cancelButton);
        if (TutorialFlow.isPlaceStep(this.game.getPendingData().tutorialStep)) {
            this.rootGroup2.addActor(this.arrowImage);
        }
    }

    final void finishPlacement() {
        // Ends placement mode, whether confirmed or cancelled. On a place step of the matching
        // type, the tutorial gets onModalChange(true). The method reads the building being placed
        // and both buttons without null checks.
        TutorialStep step = this.game.getPendingData().tutorialStep;
        if (step != TutorialStep.END) {
            switch (step) {
                case FINISH_BUILDER:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.BUILDER_SHOP) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                case PLACE_BALLISTA:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.BALLISTA) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                case PLACE_HOARD:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.GOLD_HOARD) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                case PLACE_STOCKPILE:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.IRON_PIT) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                case PLACE_QUARRY:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.IRON_QUARRY) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                case PLACE_BARRACKS:
                    if (getSelectedBuilding().getBuildingStats() == BuildingType.BARRACKS) {
                        this.tutorialController.onModalChange(true);
                    }
                    break;
                default:
                    break;
            }
        }
        this.confirmButton.addAction(Actions.removeActor());
        this.cancelButton.addAction(Actions.removeActor());
        this.arrowImage.addAction(Actions.removeActor());
        // Clearing lastWallPos ends any wall chain; onBuildingPlaced starts a new chain after each
        // wall.
        this.lastWallPos = null;
        setSelection(null);
        this.pendingBuilding = null;
        this.interactionMode = InputState.NORMAL;
    }

    private int countBuildings(BuildingType buildingType, boolean finished) {
        // Counts buildings of a type. With finished true, those whose build end time is still in
        // the future are left out.
        long now = ClockOffset.toRelativeTime(System.currentTimeMillis());
        int num = 0;
        for (Building b : (Iterable<Building>) (Iterable) this.world.getEntities()) {
            if (b.getBuildingStats() == buildingType) {
                if (finished && b.getBuildEndTime() > now) {
                    continue;
                }
                num++;
            }
        }
        return num;
    }

    protected void onBuildingPlaced(Building b) {
        // Runs after a building is placed. It rebuilds the view, plays the build sound for
        // anything but a wall, advances the tutorial the same way dispatchBuilder does, and
        // selects the building without sound.
        this.gameState.createBuildingViewFor(b, getGameMode(), this.skin, this.skin2, this.rootGroup2, this);
        if (b.getBuildingStats() != BuildingType.WALL) {
            this.soundManager.playSound("sound/Build_Sound.ogg");
        }
        TutorialStep state = this.game.getPendingData().tutorialStep;
        if (state != TutorialStep.END) {
            switch (b.getBuildingStats()) {
                case BARRACKS:
                    if (state == TutorialStep.PLACE_BARRACKS) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.PLACE_BARRACKS);
                    }
                    break;
                case BUILDER_SHOP:
                    if (state == TutorialStep.FINISH_BUILDER) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 2) {
                        this.tutorialController.onStateChange(TutorialStep.FINISH_BUILDER);
                    }
                    break;
                case BALLISTA:
                    if (state == TutorialStep.PLACE_BALLISTA) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.PLACE_BALLISTA);
                    }
                    break;
                case IRON_PIT:
                    if (state == TutorialStep.PLACE_STOCKPILE) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.PLACE_STOCKPILE);
                    }
                    break;
                case IRON_QUARRY:
                    if (state == TutorialStep.PLACE_QUARRY) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.PLACE_QUARRY);
                    }
                    break;
                case GOLD_HOARD:
                    if (state == TutorialStep.PLACE_HOARD) {
                        this.tutorialController.onComplete();
                    } else if (countBuildings(b.getBuildingStats(), false) <= 1) {
                        this.tutorialController.onStateChange(TutorialStep.PLACE_HOARD);
                    }
                    break;
                default:
                    break;
            }
        }
        selectTarget(b, false, false);
        showTemporaryOverlay();
        // A placed wall immediately starts placing the next one. If the previous wall lies within
        // 5 units, the new spot continues the line: last at (10, 0) and this at (15, 0) puts the
        // next at (20, 0). Otherwise the chain restarts and snapWallPlacement picks a free
        // neighbour.
        if (b.getBuildingStats() == BuildingType.WALL) {
            Vector2 newPos = new Vector2(b.getPosition().x, b.getPosition().z);
            if (lastWallPos != null) {
                Vector2 floatResult = new Vector2();
                floatResult.set(newPos).sub(lastWallPos);
                if (floatResult.len() > 5) {
                    lastWallPos = null;
                } else {
                    newPos.add(floatResult);
                }
            }
            if (lastWallPos == null) {
                snapWallPlacement(newPos);
            }
            lastWallPos = new Vector2(b.getPosition().x, b.getPosition().z);
            beginPlacement(BuildingType.WALL, newPos);
        }
    }

    private void snapWallPlacement(Vector2 newPos) {
        // Picks the next wall spot when no chain direction is known. The first pass finds a wall 5
        // units away in some direction and, if the opposite neighbour is free, continues the line
        // away from it. Otherwise the first free neighbour in Direction order is used. If nothing
        // is free, newPos is left unchanged.
        Vector2 tmp = new Vector2();
        Grid grid = world.getConfig();
        for (Direction dir : Direction.values()) {
            dir.fillVector(tmp);
            tmp.scl(5.0f);
            tmp.add(newPos);
            if (grid.isWallAt(tmp)) {
                dir.fillVector(tmp);
                tmp.scl(-5.0f);
                tmp.add(newPos);
                if (grid.isAreaFree(tmp, 1)) {
                    newPos.set(tmp);
                    return;
                }
            }
        }
        for (Direction dir : Direction.values()) {
            dir.fillVector(tmp);
            tmp.scl(5.0f);
            tmp.add(newPos);
            if (grid.isAreaFree(tmp, 1)) {
                newPos.set(tmp);
                return;
            }
        }
        for (Direction dir : Direction.values()) {
            dir.fillVector(tmp);
            tmp.scl(5.0f);
            tmp.add(newPos);
            if (grid.isAreaFree(tmp, 1)) {
                newPos.set(tmp);
                return;
            }
        }
    }

    public void showRateAppPrompt() {
        // The title reuses the PROMPT_START_RESEARCH string; RateAppCallback handles the player's
        // choice.
        String info = Localization.getGenericString("RATE_APP_INFO");
        ConfirmPopup popup = new ConfirmPopup(this.game, Localization.getGenericString("PROMPT_START_RESEARCH"), this.skin,
                "popup_info", info, Localization.getGenericString("RATE_APP"), Localization.getGenericString("NO_THANKS"));
        popup.setHandler(new RateAppCallback(this, popup));
        popup.show(this.game.getStage());
    }

    public void onVillageUpdate(BootData message) {
        // Applies a full village update: world, shield, player name, then the tutorial step.
        // FINISH_TRAINING moves on to TRAIN_COMPLETE once 20 or more knights exist; 19 keeps the
        // step and 20 completes it.
        onBattleResult(message.worldData);
        // A zero shield end time leaves the current countdown as it is.
        if (message.userData.shieldEndTime.getTime() > 0) {
            this.shieldTimeRemaining = this.game.getCityState().getLastUpdate() - ClockOffset.toRelativeTime(System.currentTimeMillis());
            this.shieldButton.getBar().setValue(Localization.formatDuration(this.shieldTimeRemaining, 2));
        }
        this.nameLabel.setText(message.userData.userName);
        TutorialStep resolveTutorialStep = TutorialFlow
                .resolveStep(this.game.getPendingData().tutorialStep, this.game, this.world, this.game.getCityState(), this.tutorialController);
        if (resolveTutorialStep == TutorialStep.FINISH_TRAINING) {
            int numKnights = 0;
            for (UnitData unit : (List<UnitData>) message.worldData.units) {
                numKnights = unit.type == UnitType.KNIGHT ? numKnights + 1 : numKnights;
            }
            if (numKnights >= 20) {
                this.tutorialController.onComplete();
                resolveTutorialStep = TutorialStep.TRAIN_COMPLETE;
            }
        }
        // The resolved step is stored, and render picks it up as a step change on the next frame.
        this.game.getPendingData().tutorialStep = resolveTutorialStep;
        if (this.game.getPendingMessage() != null) {
            showNotifications(this.game.getPendingMessage());
        }
    }

    public void showNotifications(BattleLog battleLog) {
        // Shows battles newer than the stored last logout. With no stored value the default is
        // now, so only battles after this moment would count. Showing attacks also switches
        // buildings to destroyed models. The key is then set to now and flushed, so each battle is
        // reported once.
        Preferences prefs = Gdx.app.getPreferences("notification_prefs");
        final long lastLogout = prefs.getLong("lastLogoutTimeKey", ClockOffset.toRelativeTime(System.currentTimeMillis()));
        List<BattleMessage> logs = new ArrayList<>();
        for (BattleMessage msg : (List<BattleMessage>) battleLog.battles) {
            if (msg.time.getTime() > lastLogout) {
                logs.add(msg);
            }
        }
        if (logs.size() > 0) {
            AttackedWindow popup = new AttackedWindow(this.game, logs, this.skin, Gdx.graphics.getWidth() * 0.8f,
                    Gdx.graphics.getHeight() * 0.95f, this.skin2);
            popup.show(this.game.getStage(), this.game);
            rebuildBuildingModels();
        }
        prefs.putLong("lastLogoutTimeKey", ClockOffset.toRelativeTime(System.currentTimeMillis()));
        prefs.flush();
    }

    public void onBattleResult(WorldData data) {
        // Applies the world in BUILD mode, then sets storage capacity as the bars' maximum and
        // refreshes the builder count.
        super.applyState(data, BattleMode.BUILD, true);
        this.goldBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.GOLD, this.world));
        this.ironBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.IRON, this.world));
        updateBuilderStatus();
        this.world.logCounts();
        // A tutorial advance that arrived before the world existed is completed now.
        if (pendingAutoAction) {
            pendingAutoAction = false;
            tutorialController.onComplete();
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A pending drag consumes the fling so the camera does not coast after a drop.
        return flushDrag() ? true : super.fling(velocityX, velocityY, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only flushDrag decides the result; the base touchUp is not called.
        return flushDrag();
    }

    /**
     * Commits a pending drag of the selected building or row once the user lets go.
     * 
     * @return True if a drag event handled the touch
     */
    private boolean flushDrag() {
        // Both modes leave the world selection in place and only commit where things ended up.
        if (this.dragPending) {
            switch (this.interactionMode) {
                case OBJECT_SELECTED:
                    if (this.dragPending) {
                        try {
                            if (this.world.getSelection() instanceof Building) {
                                Building selected = (Building)this.world.getSelection();
                                // The command starts with the old grid point. A successful move
                                // swaps in the new point as payload; a refused move clears the
                                // command. It is committed in either case.
                                CommandBatcher.beginCommand(ActionType.MOVE_BUILDING, selected.getId(),
                                        BuildingConverter.toGridPoint(selected.getPosition()), null);
                                if (this.world.moveBuilding(selected)) {
                                    CommandBatcher.setCurrentPayload(BuildingConverter.toGridPoint(selected.getPosition()));
                                    showTemporaryOverlay();
                                } else {
                                    CommandBatcher.clearCurrentCommand();
                                }
                                CommandBatcher.commitCommand();
                                switch (selected.getBuildingStats()) {
                                    case WALL:
                                        this.soundManager.playSound("sound/Placed_Wall.ogg");
                                        break;
                                    default:
                                        if (BuildingStats.isDefenseBuilding(selected.getBuildingStats())) {
                                            this.soundManager.playSound("sound/DefenseBuilding_Place.ogg");
                                        } else {
                                            this.soundManager.playSound("sound/Place_GeneralBuilding.ogg");
                                        }
                                        break;
                                }
                            }
                        } catch (ClientErrorCodeException err) {
                            CommandBatcher.abortCommand();
                            EventBus.dispatchImmediately(new PayloadEvent(err));
                        }
                    }
                    break;
                case ROW_SELECTED:
                    // Nothing is sent unless every row tile is empty or held by the row itself.
                    if (isRowPlacementValid()) {
                        HashSet<Building> buildings = new HashSet<>(selectedRow);
                        rowLoop:
                        while (!buildings.isEmpty()) {
                            for (Building b : buildings) {
                                if (world.getConfig().canPlacePiece(b)) {
                                    try {
                                        CommandBatcher.beginCommand(ActionType.MOVE_BUILDING, b.getId(),
                                                BuildingConverter.toGridPoint(b.getPosition()), null);
                                        world.moveBuilding(b);
                                        CommandBatcher.setCurrentPayload(BuildingConverter.toGridPoint(b.getPosition()));
                                        CommandBatcher.commitCommand();
                                    } catch (ClientErrorCodeException err) {
                                        CommandBatcher.abortCommand();
                                        EventBus.dispatchImmediately(new PayloadEvent(err));
                                    }
                                    // Removing b and restarting the outer loop ends the for-each
                                    // before its iterator is used again. Each pass moves one wall
                                    // that fits now, and the loop stops when none of the remaining
                                    // walls fits.
                                    buildings.remove(b);
                                    continue rowLoop;
                                }
                            }
                            break;
                        }
                        world.highlightWallLinks(selectedRow);
                        this.soundManager.playSound("sound/Placed_Wall.ogg");
                    }
                    break;
                default:
                    break;
            }
            // dragPending is cleared whatever the mode, so a drag is committed at most once.
            this.dragPending = false;
            return true;
        } else {
            return false;
        }
    }

    //For floating up the resources when collected
    void showFloatingNumber(Vector3 pos, Color labelColor, int gold) {
        // The label stays 1 s, fades over 0.25 s and is removed. FloatingLabelAction runs
        // alongside for the same 1.25 s.
        Label err = new Label(Integer.toString(gold), this.skin2, "resource-gain");
        this.rootGroup2.addActor(err);
        err.setColor(labelColor);
        err.addAction(Actions.parallel(
                Actions.sequence(Actions.delay(1.0f), Actions.fadeOut(0.25f), Actions.removeActor()),
                new FloatingLabelAction(this, 1.25f, pos, err)));
    }

    final Building getSelectedBuilding() {
        // Returns the building being placed, which the world keeps apart from getSelection, the
        // tapped object.
        return this.world.getSelectedBuilding();
    }

    private void setSelection(Building newSelection) {
        // Every change of the building being placed also refreshes the temporary overlay.
        world.setSelectedBuilding(newSelection);
        showTemporaryOverlay();
    }

    public long getLastSyncId() {
        return this.lastSyncId;
    }

    public void onTutorialAdvance() {
        // Without a world yet, the advance is deferred to onBattleResult through
        // pendingAutoAction.
        if (this.world == null) {
            pendingAutoAction = true;
        } else {
            this.tutorialController.onComplete();
        }
    }

    @Override
    public void onNotification(WorldObject item, BuildAction action) {
        Building b = null;
        Obstacle o = null;
        if (item instanceof Building) {
            b = (Building)item;
        }
        if (item instanceof Obstacle) {
            o = (Obstacle)item;
        }
        SelectionStateListener closer = new SelectionStateListener(this);
        ActionType type = action.getType();
        switch (type) {
            case FINISH_RESEARCH:
            case BOOST:
            case FINISH_UPGRADE:
            case FINISH_BUILD:
                hideActions();
                if (this.game.getPendingData().tutorialStep != TutorialStep.END) {
                    selectTarget(null, true, false);
                    BuildingActions.performAction(b, type, this.world, this.game.getCityState());
                } else {
                    if (this.activePopup != null && this.activePopup.hasParent()) {
                        this.activePopup.close();
                    }
                    String title = Localization.getShopActionName(type);
                    String info = Localization.getGenericString("PROMPT_" + type.name());
                    // The boost text gets a resource name and duration. For example, 7,200,000 ms
                    // converts to 2 hours; barracks use minutes instead. TimeUnit.convert
                    // truncates, so 90 minutes shows as 1 hour.
                    if (type == ActionType.BOOST) {
                        String buildingName = "";
                        TimeUnit timeUnit = TimeUnit.HOURS;
                        TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
                        int len = (int)timeUnit.convert(BuildingBoosts.getBoostDuration(b), timeUnit2);
                        String text = Localization.getGenericString("HOURS");
                        if (b.getBuildingStats() == BuildingType.GOLD_MINE) {
                            buildingName = Localization.getGenericString("UNIT_GOLD");
                        } else if (b.getBuildingStats() == BuildingType.IRON_QUARRY) {
                            buildingName = Localization.getGenericString("UNIT_IRON");
                        } else if (b.getBuildingStats() == BuildingType.BARRACKS) {
                            buildingName = Localization.getGenericString("UNIT_TROOP");
                            text = Localization.getGenericString("MINUTES");
                            timeUnit = TimeUnit.MINUTES;
                            timeUnit2 = TimeUnit.MILLISECONDS;
                            len = (int)timeUnit.convert(BuildingBoosts.getBoostDuration(b), timeUnit2);
                        }
                        info = String.format(info, buildingName, Integer.valueOf(len), text);
                    }
                    // The diamond price is the action's amount; BoostEffectListener performs the
                    // action if the player pays.
                    this.activePopup = new DiamondBuyPopup(this.game, title, this.skin, "popup_info", info, action.getAmount(),
                            new BoostEffectListener(this, type, b));
                    this.activePopup.setCloseListener(closer);
                    this.activePopup.show(this.game.getStage());
                }
                return;
            // The cancel and remove cases break out of the switch after hiding buttons, so they
            // still reach the performAction calls at the end.
            case CANCEL_OBSTACLE:
                hideActions();
                break;
            case REMOVE_OBSTACLE:
                hideActions();
                selectTarget(null, false, false);
                break;
            case CANCEL_BUILD:
                hideActions();
                selectTarget(null, false, false);
                break;
            case CANCEL_UPGRADE:
                hideActions();
                break;
            case INFO:
                hideActions();
                this.activePanel = new BuildingInfoWindow(this.game, b, "", this.skin, "popup_info", this.game.getStage().getHeight()
                        * 0.95f, this.goldBar.getX());
                this.activePanel.setCloseListener(closer);
                this.activePanel.show(this.game.getStage(), this.game);
                return;
            case UPGRADE:
                hideActions();
                this.activePanel = new UpgradeBuildingWindow(this.game, b, action.getResource(), this.skin,
                        this.game.getStage().getHeight() * 0.95f, this.goldBar.getX());
                this.activePanel.setCloseListener(closer);
                this.activePanel.show(this.game.getStage(), this.game);
                return;
            case TRAIN:
                hideActions();
                if (this.game.getPendingData().tutorialStep == TutorialStep.TRAIN_TROOPS_INTRO) {
                    this.tutorialController.onComplete();
                }
                this.activePanel = new TrainUnitsWindow(this.game, b, this.skin, this.game.getStage().getHeight() * 0.95f, this.goldBar
                        .getX());
                this.activePanel.setCloseListener(closer);
                this.activePanel.show(this.game.getStage(), this.game);
                return;
            case RESEARCH:
                hideActions();
                this.activePanel = new ResearchWindow(this.game, b, this.skin, this.game.getStage().getHeight() * 0.95f, this.goldBar
                        .getX());
                this.activePanel.setCloseListener(closer);
                this.activePanel.show(this.game.getStage(), this.game);
                return;
            case SELECT_ROW:
                selectRow();
                showRowActions();
                return;
            case UPGRADE_ROW:
                BuildingActions.upgradeLowestLevel(selectedRow, this.world, this.game.getCityState());
                // The screen update is posted to run on the next frame after the row upgrade.
                Gdx.app.postRunnable(new ScreenUpdateTask(this));
                return;
            case ROTATE_ROW:
                rotateRow();
                return;
            default:
                break;
        }
        if (b != null && type != null) {
            BuildingActions.performAction(b, type, this.world, this.game.getCityState());
        } else if (o != null && type != null) {
            ObstacleActions.applyObstacleAction(o, type, this.world, this.game.getCityState());
        }
    }

    private void rotateRow() {
        // Each offset (dx, dz) from the first wall becomes (dz, -dx). With the first wall at (0,
        // 0), a wall at (5, 0) moves to (0, -5) and one at (0, 5) to (5, 0).
        if (!selectedRow.isEmpty()) {
            Vector3 start = selectedRow.get(0).getPosition();
            //Rotate each building a quarter turn around the first building of the row
            for (Building b : selectedRow) {
                Vector3 cur = b.getPosition();
                world.teleportBuilding(b, cur.z - start.z + start.x, cur.y, -(cur.x - start.x) + start.z);
            }
            world.highlightWallLinks(selectedRow);
            rotationMatrix.idt();
            Vector3 axis = VectorPools.obtainVector3();
            axis.set(start.z, start.y, -start.x);
            rotationMatrix.rotate(start, axis);
            VectorPools.freeVector3(axis);
            this.footprintMesh.transform(rotationMatrix);
        }
    }

    private void selectRow() {
        // Expands a selected wall into a straight row. From the wall's tile it walks each of the
        // four directions while tiles hold walls with no wall beside them across the walk, so a
        // junction ends the run. The axis with more walls wins. For example, two walls to the
        // right and one to the left give right 3 and left 2, so four walls are selected.
        Grid grid = world.getConfig();
        WorldObject target = world.getSelection();
        // partialSelection keeps the buttons up, because onNotification shows the row actions
        // right after this returns.
        selectTarget(null, false, true);
        target.setVisible(false);
        target.setVisible(true);
        Vector3 buildingPos = target.getPosition();
        int curX = grid.columnAt(buildingPos.x);
        int curZ = grid.rowAt(buildingPos.z);
        grid.tileAt(curX, curZ);
        GridCell cur;
        int xFar = curX;
        do {
            xFar++;
            cur = grid.tileAt(xFar, curZ);
        } while (cur != null && isWall(cur.occupant) && !isWallAt(grid, xFar, curZ + 1) && !isWallAt(grid, xFar, curZ - 1));
        int right = xFar - curX;
        xFar = curX;
        do {
            xFar--;
            cur = grid.tileAt(xFar, curZ);
        } while (cur != null && isWall(cur.occupant) && !isWallAt(grid, xFar, curZ + 1) && !isWallAt(grid, xFar, curZ - 1));
        int left = curX - xFar;
        int zFar = curZ;
        do {
            zFar++;
            cur = grid.tileAt(curX, zFar);
        } while (cur != null && isWall(cur.occupant) && !isWallAt(grid, curX + 1, zFar) && !isWallAt(grid, curX - 1, zFar));
        int up = zFar - curZ;
        zFar = curZ;
        do {
            zFar--;
            cur = grid.tileAt(curX, zFar);
        } while (cur != null && isWall(cur.occupant) && !isWallAt(grid, curX + 1, zFar) && !isWallAt(grid, curX - 1, zFar));
        int down = curZ - zFar;
        // Any previous row is cleared before the start wall is added as the first entry.
        clearRowSelection();
        selectedRow.add((Building)target);
        if (right + left > up + down) {
            Building lastSelected = (Building)target;
            for (int i = 1; i < right; i++) {
                lastSelected = appendToRow(lastSelected, (Building)grid.tileAt(curX + i, curZ).occupant);
            }
            lastSelected = (Building)target;
            for (int i = 1; i < left; i++) {
                lastSelected = appendToRow(lastSelected, (Building)grid.tileAt(curX - i, curZ).occupant);
            }
            buildRowMesh(-left + 0.5f, right - 0.5f, -0.5f, 0.5f);
        } else {
            Building lastSelected = (Building)target;
            for (int i = 1; i < up; i++) {
                lastSelected = appendToRow(lastSelected, (Building)grid.tileAt(curX, curZ + i).occupant);
            }
            lastSelected = (Building)target;
            for (int i = 1; i < down; i++) {
                lastSelected = appendToRow(lastSelected, (Building)grid.tileAt(curX, curZ - i).occupant);
            }
            buildRowMesh(-0.5f, 0.5f, -down + 0.5f, up - 0.5f);
        }
        // Set last, after selectTarget had reset the mode, so later input treats the row as one.
        interactionMode = InputState.ROW_SELECTED;
    }

    private void moveRow(int deltaX, int deltaZ) {
        // Tile deltas are turned into world units by the grid's tile size, then the links between
        // the moved walls are highlighted again.
        float step = world.getConfig().getTileSize();
        for (Building b : selectedRow) {
            Vector3 cur = b.getPosition();
            world.teleportBuilding(b, cur.x + deltaX * step, cur.y, cur.z + deltaZ * step);
        }
        world.highlightWallLinks(selectedRow);
    }

    private Building appendToRow(Building lastSelected, Building toAdd) {
        // Links toAdd to the previous wall and returns it, so each call chains onto the one
        // before.
        world.highlightWallLink(lastSelected, toAdd);
        toAdd.setVisible(true);
        selectedRow.add(toAdd);
        return toAdd;
    }

    private void clearRowSelection() {
        // Puts every row wall back at its previous position when it has one, calls
        // setVisible(false), drops the wall link highlights and empties the list.
        for (Building b : selectedRow) {
            b.setVisible(false);
            Vector3 utilPos = b.getPreviousPosition();
            if (utilPos != null) {
                world.teleportBuilding(b, utilPos.x, utilPos.y, utilPos.z);
            }
        }
        world.clearWallHighlights();
        selectedRow.clear();
    }

    private boolean isWallAt(Grid grid, int x, int z) {
        // A tile outside the grid counts as no wall.
        GridCell buildingCell = grid.tileAt(x, z);
        return buildingCell == null ? false : isWall(buildingCell.occupant);
    }

    private boolean isWall(Placeable placeable) {
        return placeable != null && placeable instanceof Building && ((Building)placeable).getBuildingStats() == BuildingType.WALL;
    }

    public void markReturnCheer() {
        // The cheer itself plays on the next onActivate.
        this.pendingReturnCheer = true;
    }

}
