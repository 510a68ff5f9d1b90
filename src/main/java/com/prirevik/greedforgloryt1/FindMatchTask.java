/*
 * Delivers a match response to the current GameScreen's action queue, or parks it on the client
 * when another screen is showing.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Screen;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;
import com.prirevik.greedforgloryt1.screens.GameScreen;

class FindMatchTask implements Runnable {

    FindMatchTask(FindMatchHandler handler, FindMatchResponse message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Screen screen = this.handler.client.getScreen();
        if(!(screen instanceof GameScreen)) {
            // Also taken when there is no screen; only one response is held, so a newer one
            // replaces any response still pending.
            this.handler.client.pendingBattleScreen = this.message;
        } else {
            ((GameScreen)screen).queueAction(this.message);
        }

    }

    final FindMatchResponse message;
    final FindMatchHandler handler;
}
