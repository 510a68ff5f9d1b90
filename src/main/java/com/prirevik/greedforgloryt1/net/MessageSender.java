package com.prirevik.greedforgloryt1.net;

import com.prirevik.grunt.net.Message;

/**
 * Something that messages can be handed to for sending to the server.
 */
public interface MessageSender {

   void sendMessage(Message message);
}
