/*
 * Finishes a transition by changing the game to the target screen of the GameScreen that the exit
 * runnable holds.
 */
package com.prirevik.greedforgloryt1.screens;

class TransitionPostRunnable implements Runnable {
    final TransitionExitRunnable exitRunnable;

    TransitionPostRunnable(TransitionExitRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }

    @Override
    public void run() {
        this.exitRunnable.screen.game.changeScreen(this.exitRunnable.screen.toScreen);
    }
}
