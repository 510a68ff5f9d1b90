/*
 * Runnable that shows the localized connection-lost popup through the game held by its
 * ConnectionLostPoster, with the English server-connection-lost message as its text.
 * ConnectionLostPoster queues it with Gdx.app.postRunnable, so it runs on the libGDX application
 * thread.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.localization.Localization;

class ConnectionLostNotifier implements Runnable {
    final ConnectionLostPoster poster;

    ConnectionLostNotifier(ConnectionLostPoster poster) {
        this.poster = poster;
    }

    public void run() {
        this.poster.outer.showInfoPopup(Localization.getGenericString("CONNECTION_LOST"), ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.SERVER_CONNECTION_LOST));
    }
}
