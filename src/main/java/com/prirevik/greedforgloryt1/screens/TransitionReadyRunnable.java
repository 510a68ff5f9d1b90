/*
 * Marks a GameScreen ready when its entry delay ends, so its render stops drawing the source
 * screen.
 */
package com.prirevik.greedforgloryt1.screens;

class TransitionReadyRunnable implements Runnable {
    final GameScreen screen;

    TransitionReadyRunnable(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.ready = true;
    }
}
