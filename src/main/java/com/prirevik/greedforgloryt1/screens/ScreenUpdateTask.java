package com.prirevik.greedforgloryt1.screens;

/**
 * Shows the screen's row actions when run.
 *
 */
class ScreenUpdateTask implements Runnable
{
    final GameplayScreen screen;

    ScreenUpdateTask(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void run() {
        screen.showRowActions();
    }
}
