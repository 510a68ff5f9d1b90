package com.prirevik.greedforgloryt1;

/**
 * Settings of the game client.
 */
public final class GameConfig {

    /** Seconds between two sends of the pending actions to the server. */
    public static final float SYNC_INTERVAL = 5f;

    private GameConfig() {
    }
}
