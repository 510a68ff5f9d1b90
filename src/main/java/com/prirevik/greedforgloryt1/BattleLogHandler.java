package com.prirevik.greedforgloryt1;

import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.BattleLog;

/**
 * Keeps the list of attacks on the player, which the town shows in its battle log and in the attacked-while-away window.
 */
class BattleLogHandler implements MessageHandler {

    BattleLogHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        this.client.pendingMessage = (BattleLog)message;
    }

    final MainGame client;
}
