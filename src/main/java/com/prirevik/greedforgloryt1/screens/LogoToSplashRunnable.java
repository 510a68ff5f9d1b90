/*
 * Performs the logo-to-splash switch on the render thread, reaching the game through the fade
 * task's logo screen. The switch is skipped when the game reports a pending or error screen, so
 * that screen is not replaced.
 */
package com.prirevik.greedforgloryt1.screens;

class LogoToSplashRunnable implements Runnable {
    final LogoFadeRunnable fadeTask;

    LogoToSplashRunnable(LogoFadeRunnable logoFadeRunnable) {
        this.fadeTask = logoFadeRunnable;
    }

    @Override
    public void run() {
        if (!this.fadeTask.logoScreen.game.hasPendingOrErrorScreen()) {
            this.fadeTask.logoScreen.game.setScreen(new SplashScreen(this.fadeTask.logoScreen.game));
        }
    }
}
