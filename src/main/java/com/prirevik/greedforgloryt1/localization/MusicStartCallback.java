/*
 * Starts background music once its asynchronous load completes. When the asset manager signals
 * completion, it fetches the loaded track through the owner's asset manager, stores it as the
 * owner's current music, and plays it looping at the stored volume.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

class MusicStartCallback implements AssetLoaderParameters.LoadedCallback {

    final AudioManager owner;
    final String path;
    final float volume;
    
    MusicStartCallback(AudioManager owner, String path, float volume) {
        this.owner = owner;
        this.path = path;
        this.volume = volume;
    }

    @Override
    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
        {
            // Uses the stored path rather than fileName; the track is loaded at this point, so
            // loadMusic returns the instance and queues nothing.
            owner.currentMusic.set(owner.assets.loadMusic(path, null));
            Music music = (Music)owner.currentMusic.get();
            // A null result leaves the stored current music as null and plays nothing.
            if (music != null) {
                music.setLooping(true);
                music.play();
                music.setVolume(volume);
            }
        }
    }
}
