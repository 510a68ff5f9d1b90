/*
 * Receives WorldData messages and posts each as a ScreenMessageTask via Gdx.app.postRunnable, so
 * screen handling runs on the libGDX application thread.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.WorldData;

class ScreenMessageHandler implements MessageHandler {

    ScreenMessageHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        this.dispatchScreenMessage(connection, (WorldData)message);
    }

    public void dispatchScreenMessage(Connection connection, WorldData message) {
        Gdx.app.postRunnable(new ScreenMessageTask(this, message));
    }

    final MainGame client;
}
