/*
 * Delivers world data to the current GameScreen's action queue once mainMenuScreen exists;
 * otherwise it stores the data in pendingRewardScreen.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Screen;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.screens.GameScreen;

class ScreenMessageTask implements Runnable {

    ScreenMessageTask(ScreenMessageHandler handler, WorldData message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Screen screen = this.handler.client.getScreen();
        // Keep the message until the game screen is showing
        if(this.handler.client.mainMenuScreen == null || !(screen instanceof GameScreen)) {
            // Also taken when a GameScreen is current but mainMenuScreen is still null; a later
            // WorldData that reaches this line replaces one still pending.
            this.handler.client.pendingRewardScreen = this.message;
        } else {
            ((GameScreen)this.handler.client.getScreen()).queueAction(this.message);
        }

    }

    final WorldData message;
    final ScreenMessageHandler handler;
}
