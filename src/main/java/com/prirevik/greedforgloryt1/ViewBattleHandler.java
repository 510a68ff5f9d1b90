/*
 * Receives ViewBattleResponse messages and posts each as a ViewBattleTask via
 * Gdx.app.postRunnable, so screen handling runs on the libGDX application thread.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;

class ViewBattleHandler implements MessageHandler {

    ViewBattleHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        this.dispatchViewBattle(connection, (ViewBattleResponse)message);
    }

    public void dispatchViewBattle(Connection connection, ViewBattleResponse message) {
        Gdx.app.postRunnable(new ViewBattleTask(this, message));
    }

    final MainGame client;
}
