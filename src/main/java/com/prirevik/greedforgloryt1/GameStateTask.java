/*
 * Passes a game sync response to the static CommandBatcher.applyAcks on the application thread,
 * whatever screen is showing.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;

class GameStateTask implements Runnable {

    GameStateTask(GameStateHandler handler, GameSyncResponse message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        CommandBatcher.applyAcks(this.message);
    }

    final GameSyncResponse message;
    final GameStateHandler handler;
}
