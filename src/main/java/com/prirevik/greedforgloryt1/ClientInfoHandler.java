/*
 * Shows the error text of an incoming ErrorResponse in an ErrorPopup right away, on whichever
 * thread calls handle, without going through Gdx.app.postRunnable.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.ErrorResponse;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

class ClientInfoHandler implements MessageHandler {

	ClientInfoHandler(MainGame client) {
		this.client = client;
	}

	@Override
	public void handle(Connection connection, Message message) {
		// A message of any other type makes this cast throw ClassCastException.
		this.applyClientInfo(connection, (ErrorResponse)message);
	}

	public void applyClientInfo(Connection connection, ErrorResponse message) {
		ErrorPopup.show(message.errorMessage, false);
	}

	final MainGame client;
}
