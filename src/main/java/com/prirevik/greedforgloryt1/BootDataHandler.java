package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.screens.SplashScreen;

/**
 * Takes the player's town and state from the server's answer to ClientInfo, and opens the town once the splash screen has
 * loaded it.
 */
class BootDataHandler implements MessageHandler {

    BootDataHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        this.dispatchBootData(connection, (BootData)message);
    }

    public void dispatchBootData(Connection connection, final BootData message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                client.cityState = BuildingConverter.toWorldState(message.userData, message.userExtra, message.userId.longValue());
                client.pendingData = message.userExtra;
                client.pendingLoginScreen = message;
                // The splash screen shows the town itself if this arrives before it is loaded
                if(client.getScreen() instanceof SplashScreen && client.mainMenuScreen != null && client.mainMenuScreen.isDone()) {
                    client.showPendingScreen();
                }
            }
        });
    }

    final MainGame client;
}
