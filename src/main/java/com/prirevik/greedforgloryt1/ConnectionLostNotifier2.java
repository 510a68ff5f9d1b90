/*
 * Shows a popup titled with the localized CONNECTION_LOST string and the client's errorMessage,
 * read when this runs rather than when it was posted.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.localization.Localization;

class ConnectionLostNotifier2 implements Runnable {

    ConnectionLostNotifier2(ConnectionErrorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.client.showInfoPopup(Localization.getGenericString("CONNECTION_LOST"), this.task.client.errorMessage);
    }

    final ConnectionErrorTask task;
}
