/*
 * Extends the libGDX AssetManager to queue asset lists, load them in bulk, fetch sounds and music
 * on demand and build particle pools. Paths go first into pendingAssets through queueAsset and are
 * then passed to load in a loop. loadCoreAssets blocks until its assets are ready. loadGameAssets
 * only queues, so the caller must keep calling update, or call finishLoading, before reading those
 * assets. The manager registers itself as its own error listener, so every load failure is logged
 * and reported instead of being silently dropped.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters.LoadedCallback;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader.MusicParameter;
import com.badlogic.gdx.assets.loaders.SoundLoader.SoundParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.prirevik.greedforgloryt1.AssetEntry;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.gdxpatch.ParticleEffectPool3D;

import java.util.ArrayList;
import java.util.List;

import org.acra.ErrorReporter;

public class GameAssetManager extends AssetManager implements AssetErrorListener {

    private static final String TAG = GameAssetManager.class.getName();

    /**
     * Never cleared, so each bulk-load call passes every entry queued so far to load, including
     * those from earlier calls.
     */
    protected final List pendingAssets = new ArrayList();
    
    public GameAssetManager(FileHandleResolver fileHandleResolver) {
        super(fileHandleResolver);

        // Routes load failures to error below.
        setErrorListener(this);
    }
    
    /**
     * Only records the pair; nothing reaches the underlying loader until one of the loops below
     * calls load.
     */
    protected void queueAsset(String path, Class type) {
        pendingAssets.add(new AssetEntry(path, type));
    }

    /**
     * Resolves paths as internal files, i.e. those packaged with the application.
     */
    public GameAssetManager() {
        this(new InternalFileHandleResolver());
    }

    /**
     * Loads the minimal UI set and blocks on finishLoading, so these assets can be read with get
     * as soon as this returns.
     */
    public void loadCoreAssets() {
        queueAsset("ui/uiskin.atlas", TextureAtlas.class);
        queueAsset("ui/popup.atlas", TextureAtlas.class);
        queueAsset("ui/common.atlas", TextureAtlas.class);
        queueAsset("sound/ButtonClick.ogg", Sound.class);
        for (AssetEntry entry : (List<AssetEntry>) pendingAssets) {
            super.load((String) entry.getFirst(), (Class) entry.getValue());
        }
        finishLoading();
    }

    /**
     * Queues the full game set without waiting; it includes the particle atlas that
     * createParticlePool reads.
     */
    public void loadGameAssets() {
        queueAsset("particles/particles.atlas", TextureAtlas.class);
        
        queueAsset("ui/transition_right.png", Texture.class);
        queueAsset("ui/transition_left.png", Texture.class);
        queueAsset("ui/animation.atlas", TextureAtlas.class);
        queueAsset("ui/battle.atlas", TextureAtlas.class);
        queueAsset("ui/battle_menu.atlas", TextureAtlas.class);
        queueAsset("ui/build.atlas", TextureAtlas.class);
        queueAsset("ui/buildings.atlas", TextureAtlas.class);
        queueAsset("ui/buy.atlas", TextureAtlas.class);
        queueAsset("ui/common.atlas", TextureAtlas.class);
        queueAsset("ui/options.atlas", TextureAtlas.class);
        queueAsset("ui/prirevik.atlas", TextureAtlas.class);
        queueAsset("ui/play.atlas", TextureAtlas.class);
        queueAsset("ui/popup.atlas", TextureAtlas.class);
        queueAsset("ui/splash.atlas", TextureAtlas.class);
        queueAsset("ui/tutorial.atlas", TextureAtlas.class);
        queueAsset("ui/uiskin.atlas", TextureAtlas.class);
        queueAsset("models/ui/arrow_128.png", Texture.class);
        queueAsset("ui/battlemenu_bg.png", Texture.class);
        queueAsset("ui/build_woodbar.png", Texture.class);
        queueAsset("ui/Builder_Shadow_20px.fnt", BitmapFont.class);
        queueAsset("ui/map_repeat_bg.png", Texture.class);
        queueAsset("ui/popup_bg.png", Texture.class);
        queueAsset("ui/results_bg.png", Texture.class);
        queueAsset("ui/results_victory_sunburst.png", Texture.class);
        queueAsset("ui/stats_bg.png", Texture.class);
        queueAsset("ui/upgrade_bg.png", Texture.class);
        queueAsset("ui/victory_pile.png", Texture.class);

        for (AssetEntry entry : (List<AssetEntry>) pendingAssets) {
            super.load((String) entry.getFirst(), (Class) entry.getValue());
        }
    }
    
    @Override
    public synchronized void unload(String fileName) {
        if (isLoaded(fileName)) {
            super.unload(fileName);
        } else {
            GameLog.warn(TAG, "Trying to unload asset that is not loaded: " + fileName);
        }
    }

    /**
     * Returns the sound right away only when it is already loaded. Otherwise it returns null and,
     * when a callback is given, queues the load with that callback attached; with a null callback
     * nothing is queued.
     */
    public Sound loadSound(String path, LoadedCallback callback) {
        Sound s = null;
        if (!isLoaded(path, Sound.class)) {
            if (callback != null) {
                SoundParameter sp = new SoundParameter();
                sp.loadedCallback = callback;
                load(path, Sound.class, sp);
            }
        } else {
            s = get(path, Sound.class);
        }
        return s;
    }
    
    /**
     * Same contract as loadSound; MusicStartCallback relies on the loaded branch to get the
     * instance after its load has finished.
     */
    public Music loadMusic(String path, LoadedCallback callback) {
        Music m = null;
        if (!isLoaded(path, Music.class)) {
            if (callback != null) {
                MusicParameter mp = new MusicParameter();
                mp.loadedCallback = callback;
                load(path, Music.class, mp);
            }
        } else {
            m = get(path, Music.class);
        }
        return m;
    }
    
    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        GameLog.error(TAG, "Missing asset: " + asset.fileName, throwable);
        ErrorReporter.getInstance().handleSilentException(throwable);
    }
    
    /**
     * Loads "particles/<name>.p" (e.g. "fire" gives "particles/fire.p") with its images taken from
     * the particle atlas, so loadGameAssets must have finished loading before this is called.
     */
    public ParticleEffectPool3D createParticlePool(String name) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/" + name + ".p"), (TextureAtlas) get("particles/particles.atlas", TextureAtlas.class));
        return new ParticleEffectPool3D(effect, 4, Integer.MAX_VALUE);
    }

}
