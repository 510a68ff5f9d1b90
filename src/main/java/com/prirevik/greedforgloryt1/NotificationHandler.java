/*
 * Reads the text of a server notice when the message arrives and shows it with ErrorPopup.show,
 * posted to libGDX's application thread through postRunnable.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.NotificationMessage;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

/**
 * Shows a notice from the server to the player.
 */
class NotificationHandler implements MessageHandler {

    NotificationHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        // Copied into a final local so that the posted runnable can capture it.
        final String text = ((NotificationMessage)message).displayString;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ErrorPopup.show(text, false);
            }
        });
    }

    final MainGame client;
}
