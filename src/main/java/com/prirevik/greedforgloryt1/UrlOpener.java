package com.prirevik.greedforgloryt1;

/**
 * Opens a web address outside the game.
 */
public interface UrlOpener {

    void openUrl(String url);
}
