package com.prirevik.greedforgloryt1;

import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;

/**
 * Hands the server's verdict on a purchase to the store, which consumes the purchase when it is valid.
 */
class VerificationHandler implements MessageHandler {

    VerificationHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        if(this.client.platformInfo != null) {
            this.client.platformInfo.handleVerificationResponse((VerificationResponse)message);
        }
    }

    final MainGame client;
}
