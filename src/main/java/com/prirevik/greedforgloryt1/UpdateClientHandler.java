/*
 * Handles a request from the server for a newer client. It marks the client's screen as ready at
 * once, then builds a DiamondUpsaleWindow on libGDX's application thread. The window carries the
 * localized update title and the server's message, and confirming it opens the server's update URL
 * through the client's UrlOpener.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.UpdateClient;
import com.prirevik.greedforgloryt1.ui.ConfirmCallback;
import com.prirevik.greedforgloryt1.ui.DiamondUpsaleWindow;

/**
 * The server asks for a newer client: the game stops at the logo and offers the update.
 */
class UpdateClientHandler implements MessageHandler {

    UpdateClientHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        final UpdateClient update = (UpdateClient)message;
        // Set straight away in the handler, before the window exists; the window is built later,
        // in the posted runnable.
        this.client.screenReady = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                DiamondUpsaleWindow window = new DiamondUpsaleWindow(client, Localization.getGenericString("UPDATE_GAME"),
                        client.createPopupSkin(), "popup_info", update.message);
                window.setCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean action) {
                        // Without a URL opener the window still shows, but confirming does
                        // nothing. The action flag is not checked.
                        if(client.urlOpener != null) {
                            client.urlOpener.openUrl(update.updateURL);
                        }
                    }
                });
                window.show(client.getStage());
            }
        });
    }

    final MainGame client;
}
