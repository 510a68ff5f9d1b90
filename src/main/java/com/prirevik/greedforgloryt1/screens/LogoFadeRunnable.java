/*
 * Runs when the logo fade-out ends and posts the switch to the splash screen onto the render
 * thread via postRunnable.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;

class LogoFadeRunnable implements Runnable {
    final LogoScreen logoScreen;

    LogoFadeRunnable(LogoScreen screen) {
        this.logoScreen = screen;
    }

    @Override
    public void run() {
        Gdx.app.postRunnable(new LogoToSplashRunnable(this));
    }
}
