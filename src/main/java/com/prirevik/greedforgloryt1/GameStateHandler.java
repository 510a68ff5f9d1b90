/*
 * Receives GameSyncResponse messages and posts each as a GameStateTask via Gdx.app.postRunnable,
 * so acknowledgements are applied on the libGDX application thread.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;

class GameStateHandler implements MessageHandler {

    GameStateHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        this.dispatchGameSync(connection, (GameSyncResponse)message);
    }

    public void dispatchGameSync(Connection connection, GameSyncResponse message) {
        Gdx.app.postRunnable(new GameStateTask(this, message));
    }

    final MainGame client;
}
