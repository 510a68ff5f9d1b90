/*
 * Posted on the splash screen's first render. It creates the main menu, starts loading the game
 * assets and adds 0.2 to the splash bar's displayed progress, the first fixed step toward 1.
 */
package com.prirevik.greedforgloryt1.screens;

class SplashStartRunnable implements Runnable {
    final SplashScreen splashScreen;

    SplashStartRunnable(SplashScreen screen) {
        this.splashScreen = screen;
    }

    @Override
    public void run() {
        this.splashScreen.game.createMainMenu();
        this.splashScreen.assetManager.loadGameAssets();
        SplashScreen screen = this.splashScreen;
        screen.displayProgress = screen.displayProgress + 0.2f;
    }
}
