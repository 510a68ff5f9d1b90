/*
 * Sends client info when a session exists, or marks it as sent with nothing to send when there is
 * none.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.ConnectionException;

class ClientSetupTask implements Runnable {

    ClientSetupTask(MainGame client) {
        this.client = client;
    }

    @Override
    public void run() {
        if(client.session != null) {
            try {
                client.sendClientInfo();
            } catch (ConnectionException e) {
                // A ConnectionException is only logged, and this task leaves clientInfoSent
                // unchanged on this path.
                Gdx.app.error(MainGame.CLASS_TAG, "Failed to send client info and setup listeners", e);
            }
        } else {
            client.clientInfoSent = true;
        }

    }

    final MainGame client;
}
