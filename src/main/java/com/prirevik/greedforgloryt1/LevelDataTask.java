/*
 * Delivers level data to the current GameScreen's action queue, or keeps it in pendingResultScreen
 * when another screen, or none, is showing.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Screen;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.screens.GameScreen;

class LevelDataTask implements Runnable {

    LevelDataTask(LevelDataHandler handler, LevelData message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Screen screen = this.handler.client.getScreen();
        if(!(screen instanceof GameScreen)) {
            // There is only one slot, so a second LevelData that arrives before the game screen
            // shows replaces the first.
            this.handler.client.pendingResultScreen = this.message;
        } else {
            ((GameScreen)screen).queueAction(this.message);
        }

    }

    final LevelData message;
    final LevelDataHandler handler;
}
