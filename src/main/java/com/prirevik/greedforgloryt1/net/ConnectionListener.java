/*
 * Passes the connection's open and close events back to the manager: opening schedules the task's
 * onConnected on the network executor, while closing only logs.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;

class ConnectionListener implements com.prirevik.grunt.net.ConnectionListener {
   final ConnectTask task;

   ConnectionListener(ConnectTask task) {
      this.task = task;
   }

   @Override
   public void onConnect(Connection connection) {
      Gdx.app.log(ConnectionManager.logTag, "Connection to " + this.task.manager.lastHost + ":" + this.task.manager.lastPort + " opened");
      this.task.manager.networkExecutor.execute(this.task.onConnected);
   }

   @Override
   public void onDisconnect(Connection connection) {
      Gdx.app.log(ConnectionManager.logTag, "Connection to " + this.task.manager.lastHost + ":" + this.task.manager.lastPort + " closed");
   }
}
