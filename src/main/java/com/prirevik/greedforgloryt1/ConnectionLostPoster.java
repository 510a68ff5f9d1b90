/*
 * Runnable that re-posts a ConnectionLostNotifier onto the libGDX application thread through
 * Gdx.app.postRunnable.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;

class ConnectionLostPoster implements Runnable {
    final MainGame outer;

    ConnectionLostPoster(MainGame game) {
        this.outer = game;
    }

    public void run() {
        Gdx.app.postRunnable(new ConnectionLostNotifier(this));
    }
}
