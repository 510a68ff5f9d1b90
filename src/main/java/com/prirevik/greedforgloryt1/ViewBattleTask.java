/*
 * Delivers a view-battle response to the current GameScreen's action queue, or keeps it in
 * pendingQuestScreen when another screen, or none, is showing.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Screen;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;
import com.prirevik.greedforgloryt1.screens.GameScreen;

class ViewBattleTask implements Runnable {

    ViewBattleTask(ViewBattleHandler handler, ViewBattleResponse message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Screen screen = this.handler.client.getScreen();
        if(!(screen instanceof GameScreen)) {
            // Only one response is held, so a newer one replaces any response still pending.
            this.handler.client.pendingQuestScreen = this.message;
        } else {
            ((GameScreen)screen).queueAction(this.message);
        }

    }

    final ViewBattleResponse message;
    final ViewBattleHandler handler;
}
