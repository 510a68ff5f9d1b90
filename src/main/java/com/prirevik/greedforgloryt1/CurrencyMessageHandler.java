/*
 * Receives ResourceUpdateMessage packets and hands each to a CurrencyUpdateTask through
 * Gdx.app.postRunnable, so the city state changes on the libGDX application thread rather than on
 * the thread that called handle.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.ResourceUpdateMessage;

class CurrencyMessageHandler implements MessageHandler {

    CurrencyMessageHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        this.dispatchCurrency(connection, (ResourceUpdateMessage) message);
    }

    public void dispatchCurrency(Connection connection, ResourceUpdateMessage message) {
        Gdx.app.postRunnable(new CurrencyUpdateTask(this, message));
    }
    
    final MainGame client;
}
