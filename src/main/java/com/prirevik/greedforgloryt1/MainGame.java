/*
 * Central libGDX Game for the client. create builds the shared asset manager, shaders, sprite
 * batches and the one Stage that holds every BaseScreen's root group. render draws the current
 * screen, then the stage on top, then gathers performance samples for periodic reports. Screens
 * change through setScreen, changeScreen or swapScreen, which move root groups on the stage,
 * rebuild the input chain and dispose old screens while keeping the main menu screen alive. The
 * volatile pending fields hold server responses until the showPending methods pass each one to the
 * current screen once, while pause and dispose store notification times and logout data in
 * preferences.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.prirevik.grunt.net.ConnectionException;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.prirevik.greedforgloryt1.animation.AnimationSet;
import com.prirevik.greedforgloryt1.animation.ViewFactory;
import com.prirevik.greedforgloryt1.loaders.BatchAnimationLoader;
import com.prirevik.greedforgloryt1.loaders.StillModelLoader;
import com.prirevik.greedforgloryt1.net.ConnectionManager;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.localization.AudioManager;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.GameAssetManager;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.NotificationPrefs;
import com.prirevik.greedforgloryt1.localization.Session;
import com.prirevik.greedforgloryt1.net.message.BattleLog;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ClientInfoMessage;
import com.prirevik.greedforgloryt1.net.message.ErrorResponse;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;
import com.prirevik.greedforgloryt1.net.message.GetWorld;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.net.message.LoadTime;
import com.prirevik.greedforgloryt1.net.message.LogoutMessage;
import com.prirevik.greedforgloryt1.net.message.NotificationMessage;
import com.prirevik.greedforgloryt1.net.message.PerfReportMessage;
import com.prirevik.greedforgloryt1.net.message.PingMessage;
import com.prirevik.greedforgloryt1.net.message.ResourceUpdateMessage;
import com.prirevik.greedforgloryt1.net.message.UpdateClient;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.screens.BaseGameScreen;
import com.prirevik.greedforgloryt1.screens.BaseScreen;
import com.prirevik.greedforgloryt1.screens.GameScreen;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
import com.prirevik.greedforgloryt1.screens.LogoScreen;
import com.prirevik.greedforgloryt1.screens.SplashScreen;
import com.prirevik.greedforgloryt1.store.Store;
import com.prirevik.greedforgloryt1.ui.ReloadPopup;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MainGame extends Game implements InputProcessor {
    /**
     * Shared by every instance and by the static unload helpers, and only created in create, so
     * those helpers need create to have run first.
     */
    public static GameAssetManager assets;
    static final String CLASS_TAG = MainGame.class.getName();
    /**
     * Delay before the first performance report (60,000 ms); later reports wait
     * LONG_STATS_INTERVAL_MS (300,000 ms).
     */
    private static final long SHORT_STATS_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.MINUTES);
    private static final long LONG_STATS_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(5L, TimeUnit.MINUTES);
    private static final long HOUR_MS = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.HOURS);
    private static final long DAY_MS = TimeUnit.MILLISECONDS.convert(24L, TimeUnit.HOURS);
    /**
     * The shader sources are cached after the first read, so each file is read from internal
     * storage once for as long as the class stays loaded.
     */
    private static String vertexShaderSource = null;
    private static String fragmentShaderSource = null;
    private ViewFactory gameData;
    private Stage stage;
    private ShaderProgram shaderProgram;
    private SpriteBatch spriteBatch;
    private SpriteBatch uiSpriteBatch;
    private SpriteBatch plainSpriteBatch;
    /**
     * Volatile fields may be written and read on different threads, and each write is seen by the
     * next read; the main menu screen is never disposed by the screen-switch methods.
     */
    volatile GameplayScreen mainMenuScreen;
    private AudioManager soundManager;
    private Skin colorSkin;
    private Skin uiSkin;
    volatile Session session;
    ConnectionManager messenger;
    volatile boolean clientInfoSent;
    BattleLog pendingMessage;
    UserExtra pendingData;
    volatile String errorMessage;
    /**
     * Each pending response stays here until its showPending method hands it to the current screen
     * and sets the field back to null.
     */
    volatile BootData pendingLoginScreen;
    volatile ViewBattleResponse pendingQuestScreen;
    volatile FindMatchResponse pendingBattleScreen;
    volatile LevelData pendingResultScreen;
    volatile WorldData pendingRewardScreen;
    /**
     * Read by hasPendingOrErrorScreen together with errorMessage.
     */
    volatile boolean screenReady = false;
    private volatile boolean gameStarted = false;
    /**
     * While true, setScreen does nothing; showInfoPopup sets it.
     */
    private volatile boolean suppressScreenChange = false;
    /**
     * Also serves as the lock for copying and resetting the ping counters in
     * updatePerformanceStats.
     */
    final PingStats pingStats = new PingStats();
    /**
     * Starts at 1.0 so the very first rendered frame already takes a memory sample.
     */
    private float fpsAccumulator = 1.0F;
    /**
     * Heap limit in KB, read once when the object is built.
     */
    private long maxMemoryKb = Runtime.getRuntime().maxMemory() / 1024L;
    private int memorySamples = 0;
    private double averageMemoryKb = 0.0D;
    private float frameTimeAccumulator = 0.0F;
    private int frameCount = 0;
    /**
     * Start of the current reporting window; the first window counts from construction.
     */
    private long lastStatsTimeMs = System.currentTimeMillis();
    private int statsSentCount = 0;
    private Set loadedAssetNames = new HashSet();
    /**
     * Construction time, used as the start of the load time reported in sendPendingMessage.
     */
    private long startTimeMs = System.currentTimeMillis();
    PlayerState cityState = new PlayerState();
    Store platformInfo;
    private AppRestarter gameConfig;
    private String playerId;
    private SupportEmailHandler playerIdReporter;
    private PageTracker logger;
    UrlOpener urlOpener;

    /**
     * Gives the text "null" for a null reference, so each string field it fills in sendClientInfo
     * gets a value: null → "null", 42 → "42".
     */
    public static String toStringOrNull(Object value) {
        return value == null ? "null" : value.toString();
    }

    /**
     * The support email handler and page tracker may be null, as the null checks in
     * reportPlayerId, setScreen and sendLogMessage allow.
     */
    public MainGame(Store store, AppRestarter appRestarter, String playerId, SupportEmailHandler supportEmailHandler, UrlOpener urlOpener, PageTracker pageTracker) {
        this.platformInfo = store;
        this.gameConfig = appRestarter;
        this.playerId = playerId;
        this.playerIdReporter = supportEmailHandler;
        this.logger = pageTracker;
        this.urlOpener = urlOpener;
    }

    /**
     * Reads the vertex shader on the first call and returns the cached text on every later call.
     */
    public static final String loadVertexShader() {
        if(vertexShaderSource == null) {
            vertexShaderSource = Gdx.files.internal("shaders/ETC1Gui.vert").readString();
        }

        return vertexShaderSource;
    }

    public static final String loadFragmentShader() {
        if(fragmentShaderSource == null) {
            fragmentShaderSource = Gdx.files.internal("shaders/ETC1Gui.frag").readString();
        }

        return fragmentShaderSource;
    }

    /**
     * Each call replaces messenger with a new ConnectionManager whose connection-lost callback is
     * a ConnectionLostPoster, connects it to ServerConfig.MAIN and then passes ClientSetupTask and
     * ConnectionErrorTask to connectAsync.
     */
    public void initNetwork(boolean reconnect) {
        this.messenger = new ConnectionManager(new ConnectionLostPoster(this));
        this.messenger.connect(ServerConfig.MAIN);
        this.messenger.connectAsync(new ClientSetupTask(this), new ConnectionErrorTask(this));
    }

    /**
     * The asset manager is created and its core assets loaded before AudioManager and ViewFactory
     * receive it, and loaders for the kan and sm extensions are set on it before any screen
     * exists. A shader that fails to compile stops startup with the shader log as the exception
     * message.
     */
    public void create() {
        // A new iterator on every call, so loops over the same Array can be nested
        com.badlogic.gdx.utils.Collections.allocateIterators = true;
        BaseScreen.recalculateScale();
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
        NotificationPrefs.init();
        assets = new GameAssetManager();
        assets.loadCoreAssets();
        assets.setLoader(AnimationSet.class, "kan", new BatchAnimationLoader());
        assets.setLoader(Model.class, "sm", new StillModelLoader());
        this.soundManager = new AudioManager(this);
        this.gameData = new ViewFactory(assets, this);
        // Music and sound default to on when the keys have never been saved.
        Preferences prefs = Gdx.app.getPreferences("notification_prefs");
        this.soundManager.setMusicEnabled(prefs.getBoolean("musicSettingKey", true));
        this.soundManager.setSoundEnabled(prefs.getBoolean("soundSettingKey", true));
        // The game and UI sprite batches both use this shader; the plain batch keeps libGDX's
        // default shader.
        this.shaderProgram = new ShaderProgram(loadVertexShader(), loadFragmentShader());
        if(!this.shaderProgram.isCompiled()) {
            throw new GdxRuntimeException(this.shaderProgram.getLog());
        } else {
            this.spriteBatch = new SpriteBatch(1000, this.shaderProgram);
            this.uiSpriteBatch = new SpriteBatch(1000, this.shaderProgram);
            this.plainSpriteBatch = new SpriteBatch();
            // The stage draws with the same batch as the game, so stage actors share the custom
            // shader.
            this.stage = new Stage(new ScreenViewport(), this.spriteBatch);
            this.setScreen(new LogoScreen(this));
            // If an error message was already recorded, the connection-lost popup goes over the
            // logo screen and the periodic command flush is not scheduled.
            if(this.errorMessage != null) {
                this.showInfoPopup(Localization.getGenericString("CONNECTION_LOST"), this.errorMessage);
            } else {
                CommandBatcher.schedulePeriodicFlush();
            }

        }
    }

    /**
     * Builds the main skin from colors.json plus eleven UI atlases. For each name the atlas
     * regions are added before the optional JSON is loaded, because JSON styles look drawables up
     * by region name. Every atlas and texture is fetched from the asset manager by path. uiSkin is
     * a separate skin made from colors.json and uiskin.json alone.
     */
    public void loadSkins() {
        this.colorSkin = new Skin(Gdx.files.internal("ui/colors.json"));
        String[] skinNames = new String[]{"uiskin", "common", "play", "build", "popup", "options", "tutorial", "buildings", "battle", "battle_menu", "buy"};
        String[] names = skinNames;
        int count = skinNames.length;

        int index;
        String name;
        TextureAtlas atlas;
        for(index = 0; index < count; ++index) {
            name = names[index];
            atlas = (TextureAtlas)assets.get("ui/" + name + ".atlas");
            this.colorSkin.addRegions(atlas);
            if(Gdx.files.internal("ui/" + name + ".json").exists()) {
                this.colorSkin.load(Gdx.files.internal("ui/" + name + ".json"));
            }
        }

        // Whole textures are stored under fixed names, so styles and screens can fetch them from
        // the skin by name.
        this.colorSkin.add("popup_bg_full", assets.get("ui/popup_bg.png"));
        this.colorSkin.add("upgrade_bg", assets.get("ui/upgrade_bg.png"));
        this.colorSkin.add("stats_bg", assets.get("ui/stats_bg.png"));
        this.colorSkin.add("battlemenu_bg", assets.get("ui/battlemenu_bg.png"));
        this.colorSkin.add("map_repeat_bg", assets.get("ui/map_repeat_bg.png"));
        this.colorSkin.add("build_woodbar", assets.get("ui/build_woodbar.png"));
        this.colorSkin.add("results_bg", assets.get("ui/results_bg.png"));
        this.colorSkin.add("victory_pile", assets.get("ui/victory_pile.png"));
        this.colorSkin.add("results_victory_sunburst", assets.get("ui/results_victory_sunburst.png"));
        this.uiSkin = new Skin(Gdx.files.internal("ui/colors.json"));
        this.uiSkin.load(Gdx.files.internal("ui/uiskin.json"));
    }

    /**
     * The main menu's assets are requested here because setScreen skips asset loading and UI
     * creation for the main menu screen.
     */
    public void createMainMenu() {
        this.mainMenuScreen = new GameplayScreen(this);
        this.mainMenuScreen.loadAssets();
    }

    /**
     * Delivers a received BootData at most once: it is passed on and then cleared.
     */
    public void showPendingScreen() {
        if(this.pendingLoginScreen != null) {
            this.sendPendingMessage(this.pendingLoginScreen);
            this.pendingLoginScreen = null;
        }

    }

    /**
     * Gives the boot data to the main menu, tells the current screen (which must be a SplashScreen
     * for the cast) to start the game, and sends how long startup took since this object was
     * built. Example: built at t and called at t + 8,000 ms gives a duration of 8,000, with both
     * times also sent converted by ClockOffset.
     */
    private void sendPendingMessage(BootData bootData) {
        this.mainMenuScreen.onVillageUpdate(bootData);
        ((SplashScreen)this.getScreen()).startGame();
        LoadTime loadTime = new LoadTime();
        loadTime.deviceId = this.session.getDeviceId();
        loadTime.platform = this.session.getPlatform();
        loadTime.startTime.setTime(ClockOffset.toRelativeTime(this.startTimeMs));
        loadTime.endTime.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
        loadTime.screen = "start";
        loadTime.duration = System.currentTimeMillis() - this.startTimeMs;
        this.messenger.sendMessage(loadTime);
    }

    /**
     * Queues a pending battle-view response on the current screen, which must be a GameScreen,
     * then clears it so it is queued only once.
     */
    public void showPendingQuestScreen() {
        if(this.pendingQuestScreen != null) {
            ((GameScreen)this.getScreen()).queueAction(this.pendingQuestScreen);
            this.pendingQuestScreen = null;
        }

    }

    /**
     * Same one-time hand-off for a FindMatchResponse; the current screen must be a GameScreen.
     */
    public void showPendingBattleScreen() {
        if(this.pendingBattleScreen != null) {
            ((GameScreen)this.getScreen()).queueAction(this.pendingBattleScreen);
            this.pendingBattleScreen = null;
        }

    }

    /**
     * Same one-time hand-off for LevelData; the current screen must be a GameScreen.
     */
    public void showPendingResultScreen() {
        if(this.pendingResultScreen != null) {
            ((GameScreen)this.getScreen()).queueAction(this.pendingResultScreen);
            this.pendingResultScreen = null;
        }

    }

    /**
     * Same one-time hand-off for WorldData; the current screen must be a GameScreen.
     */
    public void showPendingRewardScreen() {
        if(this.pendingRewardScreen != null) {
            ((GameScreen)this.getScreen()).queueAction(this.pendingRewardScreen);
            this.pendingRewardScreen = null;
        }

    }

    /**
     * True once an error message has been recorded or screenReady has been set.
     */
    public boolean hasPendingOrErrorScreen() {
        return this.errorMessage != null || this.screenReady;
    }

    /**
     * Full screen switch, skipped entirely while suppressScreenChange is set. Otherwise it
     * detaches the old screen's group, lets Game.setScreen hide the old screen and show the new
     * one, attaches the new group and rebuilds input. For any screen but the main menu it also
     * loads assets synchronously and builds the UI before onActivate.
     */
    public void setScreen(Screen screen) {
        if(!this.suppressScreenChange) {
            Screen previous = this.getScreen();
            // A GameScreen keeps the screen it was opened from (see openNewGameScreen), so in that
            // case the old group stays on the stage and the old screen is not disposed below.
            if(previous instanceof BaseScreen && !(screen instanceof GameScreen)) {
                BaseScreen previousBase = (BaseScreen)previous;
                this.stage.getRoot().removeActor(previousBase.getRootGroup());
                // The main menu's group is reused across switches, so only other screens lose
                // their actors.
                if(previous != this.mainMenuScreen) {
                    previousBase.getRootGroup().clear();
                }
            }

            super.setScreen(screen);
            if(screen instanceof BaseScreen) {
                BaseScreen next = (BaseScreen)screen;
                if(this.logger != null) {
                    this.logger.trackPageView(next.getScreenName());
                }

                // Game world screens sit behind every other screen's actors
                if(screen instanceof BaseGameScreen) {
                    // Index 0 is drawn first, so the game world sits under every other actor on
                    // the stage.
                    this.stage.getRoot().addActorAt(0, next.getRootGroup());
                } else {
                    this.stage.getRoot().addActor(next.getRootGroup());
                }

                next.onDeactivate();
                // Input order is the stage first, then the screen's own processors, then this
                // object last; an InputMultiplexer stops at the first processor that returns true,
                // so keyUp here only sees keys nobody before it handled.
                InputMultiplexer multiplexer = new InputMultiplexer(new InputProcessor[]{this.stage});
                InputProcessor[] processors = next.getInputProcessors();
                int count = processors.length;

                int index;
                for(index = 0; index < count; ++index) {
                    InputProcessor processor = processors[index];
                    multiplexer.addProcessor(processor);
                }

                multiplexer.addProcessor(this);
                Gdx.input.setInputProcessor(multiplexer);
                // finishLoading blocks until every queued asset is loaded, so createUi can use
                // them; the main menu skips this because createMainMenu queued its assets.
                if(next != this.mainMenuScreen) {
                    next.loadAssets();
                    assets.finishLoading();
                    next.createUi();
                    next.markDone();
                }

                next.onActivate();
            }

            // The main menu is never disposed here, and neither is a screen that a new GameScreen
            // still refers to.
            if(previous != null && previous != this.mainMenuScreen && !(screen instanceof GameScreen)) {
                previous.dispose();
            }

        }
    }

    /**
     * Swaps two screens without Game.setScreen, so getScreen, the input chain and page tracking
     * stay as they were; only the stage groups, hide, show and resize are handled. Does nothing
     * when both arguments are the same screen.
     */
    public void swapScreen(BaseScreen from, BaseScreen to) {
        if(from != to) {
            this.stage.getRoot().removeActor(from.getRootGroup());
            if(from != this.mainMenuScreen) {
                from.getRootGroup().clear();
            }

            from.hide();
            // The new group goes just under the stage's current top actor, so that actor stays
            // above it; Array.peek throws if no actor is left on the stage root.
            this.stage.getRoot().addActorBefore((Actor)this.stage.getActors().peek(), to.getRootGroup());
            to.onDeactivate();
            to.show();
            // Sized here because Game.setScreen, which would resize the new screen, is not called.
            to.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            if(from != this.mainMenuScreen) {
                from.dispose();
            }

        }
    }

    /**
     * Lighter switch than setScreen: it ignores suppressScreenChange and does no page tracking,
     * asset loading or UI creation. The previous screen is disposed unless it is the main menu,
     * even when the new screen is a GameScreen. Nothing happens when the screen is already
     * current.
     */
    public void changeScreen(Screen screen) {
        Screen previous = this.getScreen();
        if(previous != screen) {
            if(previous instanceof BaseScreen) {
                BaseScreen previousBase = (BaseScreen)previous;
                this.stage.getRoot().removeActor(previousBase.getRootGroup());
                if(previous != this.mainMenuScreen) {
                    previousBase.getRootGroup().clear();
                }
            }

            super.setScreen(screen);
            if(screen instanceof BaseScreen) {
                BaseScreen next = (BaseScreen)screen;
                InputMultiplexer multiplexer = new InputMultiplexer(new InputProcessor[]{this.stage});
                InputProcessor[] processors = next.getInputProcessors();
                int count = processors.length;

                for(int index = 0; index < count; ++index) {
                    InputProcessor processor = processors[index];
                    multiplexer.addProcessor(processor);
                }

                multiplexer.addProcessor(this);
                Gdx.input.setInputProcessor(multiplexer);
                next.onActivate();
            }

            if(previous != null && previous != this.mainMenuScreen) {
                previous.dispose();
            }

        }
    }

    public void returnToMainMenu() {
        this.setScreen(this.mainMenuScreen);
    }

    /**
     * Asks the server for the world matching the main menu's last sync id, then opens a GameScreen
     * that keeps the current screen (which must be a BaseScreen) and the main menu.
     */
    public void openNewGameScreen() {
        GetWorld world = new GetWorld();
        world.worldId = this.mainMenuScreen.getLastSyncId();
        this.messenger.sendMessage(world);
        this.setScreen(new GameScreen(this, (BaseScreen)this.getScreen(), this.mainMenuScreen, false));
    }

    /**
     * Sets suppressScreenChange first, so later setScreen calls are ignored and the popup stays
     * up. It builds its own skin from three core atlases instead of using the skins from
     * loadSkins, which create never calls.
     */
    public void showInfoPopup(String title, String message) {
        this.suppressScreenChange = true;
        Skin skin = this.createPopupSkin();
        ReloadPopup popup = new ReloadPopup(this, title, skin, "popup_info", message);
        popup.show(this.stage);
    }

    /**
     * A skin for popups shown before the game's skins are loaded, made of the core atlases.
     */
    Skin createPopupSkin() {
        // As in loadSkins, each atlas's regions are added before its JSON so the styles can find
        // their drawables.
        Skin skin = new Skin(Gdx.files.internal("ui/colors.json"));
        String[] skinNames = new String[]{"uiskin", "common", "popup"};
        String[] names = skinNames;
        int count = skinNames.length;

        for(int index = 0; index < count; ++index) {
            String name = names[index];
            skin.addRegions((TextureAtlas)assets.get("ui/" + name + ".atlas"));
            if(Gdx.files.internal("ui/" + name + ".json").exists()) {
                skin.load(Gdx.files.internal("ui/" + name + ".json"));
            }
        }

        return skin;
    }

    public void dispose() {
        super.dispose();
        // Schedules the inactive-player reminder one day (86,400,000 ms) after exit.
        NotificationPrefs.savePlayerInactive(System.currentTimeMillis() + DAY_MS);
        Preferences prefs = Gdx.app.getPreferences("notification_prefs");
        // flush writes the preferences out, so the logout time and the reminder are kept after the
        // process ends.
        prefs.putLong("lastLogoutTimeKey", System.currentTimeMillis());
        prefs.flush();
        this.stage.dispose();
        this.spriteBatch.dispose();
        this.uiSpriteBatch.dispose();
        this.plainSpriteBatch.dispose();
        // The screen-switch methods never dispose the main menu, so it is released here.
        if(this.mainMenuScreen != null) {
            this.mainMenuScreen.dispose();
        }

        if(this.messenger != null) {
            // The logout carries the current gameStarted value as its inactive flag and is sent
            // before the connection is shut down.
            LogoutMessage logout = new LogoutMessage();
            logout.inactive = this.gameStarted;
            this.messenger.sendMessage(logout);
            this.messenger.shutdown();
        }

    }

    /**
     * Game.render draws the current screen first, then the stage is advanced and drawn over it;
     * assets.update moves queued asset loading forward each frame.
     */
    public void render() {
        super.render();
        assets.update();
        float delta = Gdx.graphics.getDeltaTime();
        // Clamp long frames so the stage doesn't jump ahead
        float maxDelta = 0.07F;
        // Example: a 0.25 s stall is passed to the stage as 0.07 s; the stats below still use the
        // raw delta.
        if(delta > maxDelta) {
            delta = maxDelta;
        }

        this.stage.act(delta);
        this.stage.draw();
        this.updatePerformanceStats();
    }

    /**
     * Every frame it adds to the frame count, frame time and a running memory average. When a
     * reporting window has passed, it sends these with the ping statistics as one
     * PerfReportMessage and starts a new window.
     */
    private void updatePerformanceStats() {
        this.frameTimeAccumulator += Gdx.graphics.getDeltaTime();
        ++this.frameCount;
        this.fpsAccumulator += Gdx.graphics.getDeltaTime();
        // Sample used memory about once a second into a running average
        if(this.fpsAccumulator > 1.0F) {
            Runtime runtime = Runtime.getRuntime();
            // Used heap in KB: allocated memory minus its free part.
            long usedMemoryKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024L;
            ++this.memorySamples;
            // Incremental mean: with an average of 100,000 KB from one sample and a new sample of
            // 200,000 KB, the second sample gives 100,000 · 1/2 + 200,000 · 1/2 = 150,000 KB.
            if(this.memorySamples == 1) {
                this.averageMemoryKb = (double)usedMemoryKb;
            } else {
                this.averageMemoryKb = this.averageMemoryKb * ((double)this.memorySamples - 1.0D) / (double)this.memorySamples + (double)usedMemoryKb * (1.0D / (double)this.memorySamples);
            }

            this.fpsAccumulator = 0.0F;
        }

        // First report after one minute, then every five minutes
        long interval = this.statsSentCount == 0?SHORT_STATS_INTERVAL_MS:LONG_STATS_INTERVAL_MS;
        // A report goes out once more than the window length has passed since lastStatsTimeMs;
        // e.g. the first window needs over 60,000 ms.
        long now = System.currentTimeMillis();
        if(interval + this.lastStatsTimeMs < now) {
            this.lastStatsTimeMs = now;
            PerfReportMessage report = new PerfReportMessage();
            report.averageMemoryKb = (int)this.averageMemoryKb;
            // Average FPS over the window: 3,600 frames over 60.0 s of frame time rounds to 60.
            report.framesPerSecond = Math.round((float)this.frameCount / this.frameTimeAccumulator);
            report.maxMemoryKb = (int)this.maxMemoryKb;
            report.reportIndex = this.statsSentCount;
            Screen screen = this.getScreen();
            if(screen instanceof BaseScreen) {
                report.screenName = ((BaseScreen)screen).getScreenName();
            }

            // Copy and reset happen under the pingStats lock, so a writer locking the same object
            // cannot add a sample between them.
            synchronized(this.pingStats) {
                report.pingSampleCount = this.pingStats.count;
                report.pingTotalMs = this.pingStats.totalLatency;
                report.pingMaxMs = this.pingStats.maxLatency;
                report.pingMinMs = this.pingStats.minLatency;
                report.pingLostCount = this.pingStats.lostCount;
                report.pingLastMs = this.pingStats.lastMs;
                report.pingSlowCount = this.pingStats.slowCount;
                this.pingStats.reset();
            }

            // Requires initNetwork to have created messenger before the first window ends.
            this.messenger.sendMessage(report);
            this.averageMemoryKb = 0.0D;
            this.memorySamples = 0;
            this.frameCount = 0;
            this.frameTimeAccumulator = 0.0F;
            // Back to 1.0 so the next frame takes a memory sample at once.
            this.fpsAccumulator = 1.0F;
            ++this.statsSentCount;
        }

    }

    /**
     * Updates the stage viewport with its camera centered, so stage coordinates follow the new
     * window size.
     */
    public void resize(int width, int height) {
        super.resize(width, height);
        this.stage.getViewport().update(width, height, true);
    }

    /**
     * Stores local notification times taken from the current world: the latest moment a gold mine
     * or iron quarry will be full, and a shield warning one hour before the counters' end time.
     * Remaining times are measured on the ClockOffset relative clock and then added to the device
     * clock.
     */
    public void saveGameTimers() {
        if(this.mainMenuScreen != null) {
            GameHost world = this.mainMenuScreen.getWorld();
            if(world != null) {
                long longestRemaining = -1L;
                // Every entity is cast to ResourceBuilding, so the world's entity list must hold
                // only that type.
                Iterator buildings = world.getEntities().iterator();

                while(buildings.hasNext()) {
                    ResourceBuilding building = (ResourceBuilding)buildings.next();
                    if(building.getBuildingStats() == BuildingType.GOLD_MINE || building.getBuildingStats() == BuildingType.IRON_QUARRY) {
                        // Keeps the longest remaining time; e.g. mines needing 10 and 40 minutes
                        // give 2,400,000 ms.
                        longestRemaining = Math.max(longestRemaining, BuildingProduction.getRemainingTime(building, ClockOffset.toRelativeTime(System.currentTimeMillis())));
                    }
                }

                // When no mine or quarry gives a positive time, any saved mine reminder is
                // cleared.
                if(longestRemaining > 0L) {
                    NotificationPrefs.saveMineFull(System.currentTimeMillis() + longestRemaining);
                } else {
                    NotificationPrefs.clearMineFull();
                }
            }

            Counters counters = this.getCityState();
            if(counters != null) {
                // Example: 3 h left schedules the warning at now + 2 h. With an hour or less left,
                // nothing is saved or cleared.
                long remaining = counters.getLastUpdate() - ClockOffset.toRelativeTime(System.currentTimeMillis());
                if(remaining > HOUR_MS) {
                    NotificationPrefs.saveShieldWarning(remaining + System.currentTimeMillis() - HOUR_MS);
                }
            }

        }
    }

    /**
     * Pending commands are flushed first, then the timers are saved before the screen is paused.
     */
    public void pause() {
        CommandBatcher.flushPending();
        this.saveGameTimers();
        super.pause();
    }

    public void resume() {
        super.resume();
    }

    public ConnectionManager getNetworkMessenger() {
        return this.messenger;
    }

    /**
     * If client info has already been sent, it is sent again with the new session, which repeats
     * the handler registration; a ConnectionException is only logged.
     */
    public void setSession(Session session) {
        this.session = session;
        if(this.clientInfoSent) {
            try {
                this.sendClientInfo();
            } catch (ConnectionException exception) {
                Gdx.app.error(CLASS_TAG, "Failed to send client info and setup listeners", exception);
            }
        }

    }

    /**
     * Registers the first handler group before sending, so replies of those types that arrive
     * right after the send already have a handler. It then sends device, locale and display
     * details and registers the remaining handlers. Both session and messenger must be set.
     */
    final void sendClientInfo() throws ConnectionException {
        this.registerFirstHandlers();
        Calendar calendar = Calendar.getInstance();
        ClientInfoMessage info = new ClientInfoMessage();
        info.platform = this.session.getPlatform();
        // Last three digits of the seed, e.g. 123456 → 456; a negative seed gives a negative
        // remainder in Java.
        info.shortSeed = this.session.getSessionSeed() % 1000;
        info.language = Locale.getDefault().getLanguage();
        info.country = Locale.getDefault().getCountry();
        // Calendar fields 15 and 16 are ZONE_OFFSET and DST_OFFSET; their sum is the current
        // offset from UTC in ms, e.g. UTC+1 in summer time gives 3,600,000 + 3,600,000 =
        // 7,200,000.
        int zoneOffset = calendar.get(15);
        int dstOffset = calendar.get(16);
        info.timezoneOffsetMs = zoneOffset + dstOffset;
        info.deviceModel = this.session.getDeviceModel();
        info.deviceName = toStringOrNull(this.session.getDeviceName());
        info.osVersion = toStringOrNull(this.session.getOsVersion());
        info.model = toStringOrNull(this.session.getModel());
        info.manufacturer = toStringOrNull(this.session.getManufacturer());
        info.buildVariant = this.session.getBuildVariant();
        info.buildNumber = this.session.getBuildNumber();
        info.networkType = toStringOrNull(this.session.getNetworkType());
        info.carrier = toStringOrNull(this.session.getCarrier());
        info.appVersion = toStringOrNull(this.session.getAppVersion());
        info.installSource = toStringOrNull(this.session.getInstallSource());
        info.ppiX = Gdx.graphics.getPpiX();
        info.ppiY = Gdx.graphics.getPpiY();
        info.userAgent = toStringOrNull(this.session.getUserAgent());
        info.sessionSeed = this.session.getSessionSeed();
        Graphics.DisplayMode displayMode = Gdx.graphics.getDisplayMode();
        // The sides are sorted so the values do not depend on orientation: 1080×1920 and 1920×1080
        // both give 1920 and 1080.
        int longSide = Math.max(displayMode.width, displayMode.height);
        int shortSide = Math.min(displayMode.width, displayMode.height);
        info.displayLongSide = longSide;
        info.displayShortSide = shortSide;
        info.density = Gdx.graphics.getDensity();
        info.screenSize = toStringOrNull(this.session.getScreenSize());
        info.sdkLevel = toStringOrNull(this.session.getSdkLevel());
        info.timezone = toStringOrNull(this.session.getTimezone());
        info.advertisingId = toStringOrNull(this.session.getAdvertisingId());
        info.installerId = toStringOrNull(this.session.getInstallerId());
        info.languageCode = info.language;
        info.launchCount = this.session.getLaunchCount();
        info.playerId = toStringOrNull(this.playerId);
        this.messenger.sendMessage(info);
        this.registerSecondHandlers();
    }

    /**
     * A ConnectionException from any of these registrations stops sendClientInfo before the client
     * info message is sent.
     */
    private void registerFirstHandlers() throws ConnectionException {
        this.messenger.registerHandler(ErrorResponse.class, new ClientInfoHandler(this));
        this.messenger.registerHandler(UpdateClient.class, new UpdateClientHandler(this));
        this.messenger.registerHandler(BootData.class, new BootDataHandler(this));
        this.messenger.registerHandler(VerificationResponse.class, new VerificationHandler(this));
        this.messenger.registerHandler(BattleLog.class, new BattleLogHandler(this));
        this.messenger.registerHandler(NotificationMessage.class, new NotificationHandler(this));
        this.messenger.registerHandler(PingMessage.class, new PingResponseHandler(this));
    }

    /**
     * These come after the send, so a ConnectionException here leaves the client info already sent
     * but this group partly registered.
     */
    private void registerSecondHandlers() throws ConnectionException {
        this.messenger.registerHandler(GameSyncResponse.class, new GameStateHandler(this));
        this.messenger.registerHandler(WorldData.class, new ScreenMessageHandler(this));
        this.messenger.registerHandler(FindMatchResponse.class, new FindMatchHandler(this));
        this.messenger.registerHandler(ResourceUpdateMessage.class, new CurrencyMessageHandler(this));
        this.messenger.registerHandler(ViewBattleResponse.class, new ViewBattleHandler(this));
        this.messenger.registerHandler(LevelData.class, new LevelDataHandler(this));
    }

    public SpriteBatch getSpriteBatch() {
        return this.spriteBatch;
    }

    public SpriteBatch getUiSpriteBatch() {
        return this.uiSpriteBatch;
    }

    public SpriteBatch getPlainSpriteBatch() {
        return this.plainSpriteBatch;
    }

    public Stage getStage() {
        return this.stage;
    }

    public GameAssetManager getAssets() {
        return assets;
    }

    public ViewFactory getGameData() {
        return this.gameData;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Key codes 4 and 67 are libGDX Keys.BACK and Keys.BACKSPACE (DEL). A BaseScreen decides, and
     * returns, whether it handled them. With no screen at all the app exits, and any other screen
     * type leaves the key unhandled.
     */
    public boolean keyUp(int keycode) {
        if(keycode == 4 || keycode == 67) {
            Screen screen = this.getScreen();
            if(screen != null && screen instanceof BaseScreen) {
                BaseScreen baseScreen = (BaseScreen)screen;
                return baseScreen.onBackPressed();
            }

            if(screen == null) {
                Gdx.app.exit();
            }
        }

        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Pointer, typing and scroll events all return false, so this last processor in the chain
     * never consumes them.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public GameplayScreen getMainMenuScreen() {
        return this.mainMenuScreen;
    }

    public AudioManager getSoundManager() {
        return this.soundManager;
    }

    public PlayerState getCityState() {
        return this.cityState;
    }

    public Store getPlatformInfo() {
        return this.platformInfo;
    }

    public BattleLog getPendingMessage() {
        return this.pendingMessage;
    }

    public UserExtra getPendingData() {
        return this.pendingData;
    }

    public AppRestarter getConfigData() {
        return this.gameConfig;
    }

    /**
     * Needs mainMenuScreen to have been created by createMainMenu.
     */
    public void refreshMainMenu() {
        this.mainMenuScreen.onTutorialAdvance();
    }

    public UrlOpener getUrlOpenerInstance() {
        return this.urlOpener;
    }

    /**
     * Passes the player id, or the text "no id available" when there is no city state, to the
     * support email handler; does nothing without a handler.
     */
    public void reportPlayerId() {
        if(this.playerIdReporter != null) {
            String id = this.cityState != null?Long.toString(this.cityState.getPlayerId()):"no id available";
            this.playerIdReporter.sendSupportEmail(id);
        }

    }

    /**
     * Unloads both the model file and the diffuse texture of the instance's first material; that
     * material must have a diffuse TextureAttribute, or reading its texture fails on null.
     */
    public static void unloadAssetOf(ModelInstance renderedModel) {
        String fileName = assets.getAssetFileName(renderedModel.model);
        assets.unload(fileName);
        TextureAttribute attribute = (TextureAttribute)renderedModel.materials.get(0).get(TextureAttribute.Diffuse);
        unloadTexture(attribute.textureDescription.texture);
    }

    /**
     * Finds the texture's file name in the shared asset manager and unloads it by that name.
     */
    public static void unloadTexture(Texture texture) {
        String fileName = assets.getAssetFileName(texture);
        assets.unload(fileName);
    }

    /**
     * Returns colorSkin, the skin with all UI atlases from loadSkins; getFontSkin returns the
     * separate uiSkin, and both are null until loadSkins has run.
     */
    public Skin getUiSkin() {
        return this.colorSkin;
    }

    public Skin getFontSkin() {
        return this.uiSkin;
    }

    /**
     * Returns the field itself rather than a copy, so callers share and change the same set.
     */
    public Set getLoadedAssetNames() {
        return this.loadedAssetNames;
    }

    /**
     * Records a page view by name without changing screens; ignored when no PageTracker was given.
     */
    public void sendLogMessage(String page) {
        if(this.logger != null) {
            this.logger.trackPageView(page);
        }

    }

}
