/*
 * Runs when the exit slide's delay ends and posts TransitionPostRunnable to the application, which
 * runs it on the render thread before a following frame.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;

class TransitionExitRunnable implements Runnable {
    final GameScreen screen;

    TransitionExitRunnable(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Gdx.app.postRunnable(new TransitionPostRunnable(this));
    }
}
