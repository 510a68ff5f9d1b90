package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.localization.messages.ErrorMessages;
import com.prirevik.greedforgloryt1.localization.messages.Language;
import com.prirevik.greedforgloryt1.localization.messages.ConnectionError;
import com.prirevik.greedforgloryt1.localization.Localization;

class ConnectionLostNotifier implements Runnable {
    final ConnectionLostPoster poster;

    ConnectionLostNotifier(ConnectionLostPoster poster) {
        this.poster = poster;
    }

    public void run() {
        this.poster.outer.showInfoPopup(Localization.getGenericString("CONNECTION_LOST"), ErrorMessages.getErrorMessage(Language.ENGLISH, ConnectionError.SERVER_CONNECTION_LOST));
    }
}
