/*
 * Provides the common base for game screens: it pulls the shared sprite batches, asset and audio
 * managers and game data from MainGame, and turns the asset names and event listeners that
 * subclasses queue into loads, unloads and bus registrations. Asset requests reach the asset
 * manager only in loadAssets, and dispose releases them by name and unsubscribes the recorded
 * listeners. Static helpers keep one scale factor for the whole app: recalculateScale computes it
 * from window size and density, and scaled applies it. A subclass such as BattleMenuScreen builds
 * its widgets under rootGroup in createUi.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.animation.ViewFactory;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.localization.AudioManager;
import com.prirevik.greedforgloryt1.localization.GameAssetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseScreen implements Screen {

    /**
     * Multiplier applied by scaled; it holds the float default of zero until recalculateScale has
     * run once, so scaled returns 0 before then.
     */
    private static float            unitScale;
    private static float            inverseUnitScale;

    /**
     * Starting values only; recalculateScale overwrites dpi and both reference scales from the
     * display density.
     */
    private static float            dpi                    = 240;
    private static float            referenceWidthScale    = (1135 / dpi);
    private static float            referenceHeightScale = (680 / dpi);

    /**
     * Window size with the longer side in x and the shorter in y, whatever the orientation; filled
     * by recalculateScale.
     */
    private static Vector2          screenSize            = new Vector2();
    private static Vector2          ppiSize                = new Vector2();

    /**
     * Shared by the screens and listeners in this package, such as LootLabelsUpdater and
     * BattleMenuScreen, to format counts with the default locale's pattern.
     */
    protected static final DecimalFormat numberFormat = new DecimalFormat();

    protected MainGame game;
    private String screenName;
    protected SpriteBatch batch;
    protected SpriteBatch overlayBatch;
    protected SpriteBatch effectBatch;
    protected GameAssetManager assetManager;
    protected AudioManager soundManager;
    protected ViewFactory gameState;

    protected Group rootGroup;
    protected Skin skin;

    /**
     * Name and class pairs from queueAsset, and name and tiling-flag pairs from queueTexture;
     * loadAssets walks both lists and dispose walks them again.
     */
    protected final List pendingAssets = new ArrayList();
    protected final List pendingTextures = new ArrayList();

    /**
     * Listeners in registration order, plus the event class each one was registered for; the map
     * is keyed by the listener itself, so registering one listener twice keeps both list entries
     * but only the later class.
     */
    private final List registeredEvents = new ArrayList();
    private final Map eventClasses = new HashMap();

    private boolean done = false;

    public BaseScreen(MainGame game, String screenName) {
        this.game = game;
        this.screenName = screenName;
        this.batch = game.getSpriteBatch();
        this.overlayBatch = game.getUiSpriteBatch();
        this.effectBatch = game.getPlainSpriteBatch();
        this.assetManager = game.getAssets();
        this.soundManager = game.getSoundManager();
        this.gameState = game.getGameData();

        this.rootGroup = new Group();
        // Sized to the window at construction time; nothing here resizes it when the window
        // changes.
        this.rootGroup.setSize((float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
    }

    protected void queueAsset(String name, Class type) {
        this.pendingAssets.add(new AssetEntry(name, type));
    }

    protected void queueTexture(String name, boolean tiling) {
        this.pendingTextures.add(new AssetEntry(name, Boolean.valueOf(tiling)));
    }

    /**
     * Hands every queued entry to the asset manager; Texture entries get one of two parameter sets
     * chosen by their tiling flag, and both sets use mipmaps and linear filtering.
     */
    public void loadAssets() {
        Iterator assetIterator = this.pendingAssets.iterator();

        while(assetIterator.hasNext()) {
            AssetEntry m = (AssetEntry)assetIterator.next();
            this.assetManager.load((String)m.getFirst(), (Class)m.getValue());
        }

        // Used for tiling textures: Repeat wrap on both axes lets a region be drawn past its edges
        // as a repeated pattern.
        TextureLoader.TextureParameter repeatParam = new TextureLoader.TextureParameter();
        repeatParam.genMipMaps = true;
        repeatParam.magFilter = Texture.TextureFilter.Linear;
        repeatParam.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        repeatParam.wrapU = Texture.TextureWrap.Repeat;
        repeatParam.wrapV = Texture.TextureWrap.Repeat;
        // Used for non-tiling textures: ClampToEdge stops texels from the opposite edge from
        // bleeding in when filtered.
        TextureLoader.TextureParameter tp = new TextureLoader.TextureParameter();
        tp.genMipMaps = true;
        tp.magFilter = Texture.TextureFilter.Linear;
        tp.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        tp.wrapU = Texture.TextureWrap.ClampToEdge;
        tp.wrapV = Texture.TextureWrap.ClampToEdge;
        Iterator textureIterator = this.pendingTextures.iterator();

        while(textureIterator.hasNext()) {
            AssetEntry me = (AssetEntry)textureIterator.next();
            if(((Boolean)me.getValue()).booleanValue()) {
                this.assetManager.load((String)me.getFirst(), Texture.class, repeatParam);
            } else {
                this.assetManager.load((String)me.getFirst(), Texture.class, tp);
            }
        }

    }

    public void createUi() {
        this.skin = this.game.getUiSkin();
    }

    /**
     * By default the screen supplies no input processors; subclasses override this to supply their
     * own.
     */
    public InputProcessor[] getInputProcessors() {
        return new InputProcessor[0];
    }

    public Group getRootGroup() {
        return this.rootGroup;
    }

    public String getScreenName() {
        return this.screenName;
    }

    /**
     * Sets dpi to 160 × density, so the reference scales reduce to 640/160 = 4 and 360/160 = 2.25
     * and the ppi terms cancel: widthScale = width / (640 × density) and heightScale = height /
     * (360 × density). For example, 1920×1080 at density 2 gives 1.5 for both.
     */
    public static void recalculateScale() {
        float wPx = (float) Gdx.graphics.getWidth();
        float hPx = (float) Gdx.graphics.getHeight();
        dpi = 160.0F * Gdx.graphics.getDensity();
        referenceWidthScale = 640.0F * Gdx.graphics.getDensity() / dpi;
        referenceHeightScale = 360.0F * Gdx.graphics.getDensity() / dpi;
        // Stored as max then min, so getScreenWidth returns the long side even in portrait; the
        // scale below still uses the raw width and height.
        screenSize.set(Math.max(wPx, hPx), Math.min(wPx, hPx));
        ppiSize.set((float)Gdx.graphics.getPpiX(), (float)Gdx.graphics.getPpiY());
        float widthCompensation = ppiSize.x / dpi;
        float widthScale = wPx / ppiSize.x / referenceWidthScale * widthCompensation;
        float heightCompensation = ppiSize.y / dpi;
        float heightScale = hPx / ppiSize.y / referenceHeightScale * heightCompensation;
        // The smaller factor keeps a 640×360 density-independent layout inside the window:
        // 1280×1080 at density 1 gives 2 and 3, so unitScale is 2 and inverseUnitScale is 0.5.
        unitScale = Math.min(widthScale, heightScale);
        inverseUnitScale = 1.0F / unitScale;
    }

    /**
     * Converts a size in the 640×360 reference layout to pixels; for example, 100 becomes 150 when
     * unitScale is 1.5.
     */
    public static float scaled(float value) {
        return value * unitScale;
    }

    /**
     * Unlike scaled, this depends only on density and not on window size: 10 dp at density 1.5
     * rounds to 15 pixels.
     */
    public static int dpToPixels(float dp) {
        return Math.round(dp * Gdx.graphics.getDensity());
    }

    public static float getScreenWidth() {
        return screenSize.x;
    }

    public static float getScreenHeight() {
        return screenSize.y;
    }

    /**
     * Unloads each queued asset and texture by name, then detaches this screen's listeners from
     * the bus using the same list that subscribeEvents registered from.
     */
    @Override
    public void dispose() {
        Iterator assetIterator = this.pendingAssets.iterator();

        while(assetIterator.hasNext()) {
            AssetEntry m = (AssetEntry)assetIterator.next();
            this.assetManager.unload((String)m.getFirst());
        }

        assetIterator = this.pendingTextures.iterator();

        while(assetIterator.hasNext()) {
            AssetEntry me = (AssetEntry)assetIterator.next();
            this.assetManager.unload((String)me.getFirst());
        }

        this.unsubscribeEvents();
    }

    /**
     * Only records the pair; nothing reaches EventBus until subscribeEvents runs.
     */
    protected void registerEvent(Class eventClass, EventListener2 event) {
        this.registeredEvents.add(event);
        this.eventClasses.put(event, eventClass);
    }

    /**
     * Registers every recorded listener under the class stored for it; calling this twice without
     * unsubscribeEvents in between passes each listener to EventBus.register twice.
     */
    public void subscribeEvents() {
        Iterator eventIterator = this.registeredEvents.iterator();

        while(eventIterator.hasNext()) {
            EventListener2 event = (EventListener2)eventIterator.next();
            EventBus.register((Class)this.eventClasses.get(event), event);
        }

    }

    /**
     * Mirror of subscribeEvents; dispose calls it, and BattleAttackListener calls it on the main
     * menu screen before switching screens.
     */
    public void unsubscribeEvents() {
        Iterator eventIterator = this.registeredEvents.iterator();

        while(eventIterator.hasNext()) {
            EventListener2 event = (EventListener2)eventIterator.next();
            EventBus.unregister((Class)this.eventClasses.get(event), event);
        }

    }

    public void markDone() {
        this.done = true;
    }

    public boolean isDone() {
        return this.done;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onActivate() {
    }

    public void onDeactivate() {
    }

    /**
     * BattleMenuScreen implements this by returning to the main menu and returning true.
     */
    public abstract boolean onBackPressed();

}
