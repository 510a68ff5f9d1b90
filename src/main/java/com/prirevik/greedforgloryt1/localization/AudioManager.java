package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.prirevik.gdxpatch.ButtonClick;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages sound effects and background music
 */
public class AudioManager {
    // Is sound enabled?
    private boolean soundEnabled = true;
    
    // Is music enabled?
    private boolean musicEnabled = true;

    GameAssetManager assets;
    
    final AtomicReference currentMusic = new AtomicReference();

    // Key: sound path, value: last time sound was played
    private final Map lastPlayTimes = new HashMap();
    
    // Sounds and music only play while this is not 0
    private int suspendCount = 1;
    
    public AudioManager(MainGame game) {
        this.assets = game.getAssets();
    }

    /**
     * Plays a sound if it is loaded and sound is enabled
     */
    public void playSound(String path) {
        playSound(path, 1.0f);
    }
    
    /**
     * Plays a sound if it is loaded and sound is enabled
     */
    public void playSound(String path, float volume) {
        if (isSoundEnabled()) {
            Sound sound = assets.loadSound(path, null);
            if (sound != null) {
                sound.play(volume);
            }
        }
    }
    
    /**
     * Plays a sound up to 10 times per second
     */
    public void playSoundThrottled(String path) {
        playSoundThrottled(path, 1.0f);
    }
    
    /**
     * Plays a sound up to 10 times per second
     */
    public void playSoundThrottled(String path, float volume) {
        if (isSoundEnabled() && System.currentTimeMillis() >= lastPlayTime(path) + 100) { // 10 times per second 
            Sound sound = assets.loadSound(path, null);
            if (sound != null) {
                sound.play(volume);
                lastPlayTimes.put(path, System.currentTimeMillis());
            }
        }
    }
    
    private long lastPlayTime(String path) {
        Long result = (Long)lastPlayTimes.get(path);
        if (result == null) {
            return 0L;
        } else {
            return result.longValue();
        }
    }
    
    /**
     * Enables or disables the sounds
     * @param enabled Sounds enabled or not
     */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (enabled == false) {
            ButtonClick.clickSound = null;
            for (Sound sound : assets.getAll(Sound.class, new Array<Sound>())) {
                sound.stop();
            }
        } else {
            ButtonClick.clickSound = (Sound)assets.get("sound/ButtonClick.ogg", Sound.class);
        }
    }
    
    /**
     * Enables or disables music
     * @param enabled Music enabled or not
     */
    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        
        if (enabled) {
            Screen screen = ((MainGame)Gdx.app.getApplicationListener()).getScreen();
                        
            if (screen instanceof GameplayScreen) {
                playMusic("sound/Ambience_General_STEREO.ogg", 1.0f);
            }
        } else {
            stopMusic();
        }
    }
    
    /**
     * @return  Sounds enabled or not
     */
    public boolean isSoundEnabled() {
        return soundEnabled && suspendCount != 0;
    }
    
    /**
     * @return  Music enabled or not
     */
    public boolean isMusicEnabled() {
        return musicEnabled && suspendCount != 0;
    }
    
    /**
     * Start playing music.
     * @param path Path to the music file
     * @param volume Volume for the music
     */
    public void playMusic(String path, final float volume) {
        if (isMusicEnabled()) {
            currentMusic.set(assets.loadMusic(path, new MusicStartCallback(this, path, volume)));
            Music music = (Music)currentMusic.get();
            if (music != null) {
                music.setLooping(true);
                music.play();
                music.setVolume(volume);
            }
        }
    }
    
    /**
     * Stops the music.
     */
    public void stopMusic() {
        Music currentMusic = (Music)this.currentMusic.get();
        if (currentMusic != null) {
            currentMusic.stop();
        }
    }
}
