package com.prirevik.greedforgloryt1;

/**
 * Restarts the game, reloading it from the start (after the connection to the server was lost).
 */
public interface AppRestarter {

    void reload();
}
