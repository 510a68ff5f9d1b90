/*
 * Runs on the manager's send executor to replace any existing connection with a new one to the
 * stored host and port, using CompressingCodec and a ConnectionListener that reports success. A
 * ConnectionException is logged and stored as the manager's last error, and onFailed then runs on
 * the network executor. onConnected is run later from the listener.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.ConnectionBuilder;
import com.prirevik.grunt.net.ConnectionException;
import com.prirevik.greedforgloryt1.net.message.MessageRegistry;

class ConnectTask implements Runnable {
   final ConnectionManager manager;
   final Runnable onConnected;
   final Runnable onFailed;

   ConnectTask(ConnectionManager manager, Runnable onConnected, Runnable onFailed) {
      this.manager = manager;
      this.onConnected = onConnected;
      this.onFailed = onFailed;
   }

   public void run() {
      try {
         // Closes the previous connection first so that a reconnect does not leave the old one
         // open.
         if (this.manager.connection != null) {
            this.manager.connection.close();
         }

         // Host and port are read when the task runs, so setAddress calls made before then take
         // effect.
         this.manager.connection = new ConnectionBuilder(MessageRegistry.getInstance())
            .setHost((String)this.manager.lastHost.get())
            .setPort((Integer)this.manager.lastPort.get())
            .setExecutor(this.manager.networkExecutor)
            .setConnectTimeout(10000)
            .setSoTimeout(0)
            .setKeepAlive(true)
            .setCodecClass(CompressingCodec.class)
            .setListener(new ConnectionListener(this))
            .build();
         this.manager.connection.open();
      } catch (ConnectionException e) {
         Gdx.app.error(ConnectionManager.logTag, "Problem opening connection to " + this.manager.lastHost + ":" + this.manager.lastPort, e);
         this.manager.lastError.set(e);
         this.manager.networkExecutor.execute(this.onFailed);
      }

   }
}
