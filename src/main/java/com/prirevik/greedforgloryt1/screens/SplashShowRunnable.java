/*
 * Posted by the splash screen once the main menu UI is built; it asks the game to show its pending
 * screen on the render thread.
 */
package com.prirevik.greedforgloryt1.screens;

class SplashShowRunnable implements Runnable {
    final SplashScreen splashScreen;

    SplashShowRunnable(SplashScreen screen) {
        this.splashScreen = screen;
    }

    @Override
    public void run() {
        this.splashScreen.game.showPendingScreen();
    }
}
