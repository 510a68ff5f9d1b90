/*
 * Sends one message over the manager's current connection, running on the send executor. A
 * ConnectionException is logged, saved as the last error and triggers onDisconnect on the network
 * executor. This includes the exception raised when no connection exists yet.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.ConnectionException;
import com.prirevik.grunt.net.Message;

class SendTask implements Runnable {
   final ConnectionManager manager;
   final Message message;

   SendTask(ConnectionManager manager, Message message) {
      this.manager = manager;
      this.message = message;
   }

   public void run() {
      try {
         this.manager.getConnection().send(this.message);
      } catch (ConnectionException e) {
         Gdx.app.error(ConnectionManager.logTag, "Problem sending message to game server", e);
         this.manager.lastError.set(e);
         this.manager.networkExecutor.execute(this.manager.onDisconnect);
      }

   }
}
