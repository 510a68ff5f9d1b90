/*
 * Receives FindMatchResponse messages and posts each as a FindMatchTask via Gdx.app.postRunnable,
 * so the screen check and queueing happen on the libGDX application thread.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;

class FindMatchHandler implements MessageHandler {

    FindMatchHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        this.dispatchFindMatch(connection, (FindMatchResponse)message);
    }

    public void dispatchFindMatch(Connection connection, FindMatchResponse message) {
        Gdx.app.postRunnable(new FindMatchTask(this, message));
    }

    final MainGame client;
}
