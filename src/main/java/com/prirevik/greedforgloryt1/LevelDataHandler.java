/*
 * Receives LevelData messages and posts each as a LevelDataTask via Gdx.app.postRunnable, so
 * screen handling runs on the libGDX application thread.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.LevelData;

class LevelDataHandler implements MessageHandler {

    LevelDataHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        this.dispatchLevelData(connection, (LevelData)message);
    }

    public void dispatchLevelData(Connection connection, LevelData message) {
        Gdx.app.postRunnable(new LevelDataTask(this, message));
    }

    final MainGame client;
}
