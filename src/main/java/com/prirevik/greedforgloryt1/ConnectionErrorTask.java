/*
 * Maps the cause of the messenger's last error to an English connection-error text stored in
 * client.errorMessage. If ErrorPopup is initialized, it then posts a ConnectionLostNotifier2 that
 * shows that text. The text is written before posting, so it is in place when the notifier runs.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class ConnectionErrorTask implements Runnable {

    ConnectionErrorTask(MainGame client) {
        this.client = client;
    }

    @Override
    public void run() {
        // getLastError() must not be null here; a null cause fails every instanceof test and falls
        // through to the generic message.
        Throwable t = this.client.messenger.getLastError().getCause();
        if(t instanceof UnknownHostException) {
            client.errorMessage = ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.CANT_FIND_HOST);
        } else if(t instanceof ConnectException) {
            client.errorMessage = ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.CANT_CONNECT);
        } else if(t instanceof SocketTimeoutException) {
            client.errorMessage = ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.SERVER_TIMEOUT);
        } else {
            client.errorMessage = ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.GENERIC_CONNECTION_ERROR);
        }

        // Without an initialized popup, only errorMessage is updated and nothing is shown.
        if(ErrorPopup.initialized) {
            Gdx.app.postRunnable(new ConnectionLostNotifier2(this));
        }

    }

    final MainGame client;
}
