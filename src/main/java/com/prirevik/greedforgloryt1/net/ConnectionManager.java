/*
 * Owns the client's link to the game server and two single-thread executors. Connect and send
 * tasks share sendExecutor, so a send queued after connectAsync runs only after the connect
 * attempt ends. Success, failure and disconnect callbacks run on networkExecutor. The helper tasks
 * read and write the package-visible connection, address and last-error fields directly. An
 * address must be set through setAddress or connect before connectAsync.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;
import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.ConnectionException;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ConnectionManager implements MessageSender {
   static final String logTag = ConnectionManager.class.getName();
   private final ExecutorService sendExecutor;
   final ExecutorService networkExecutor;
   Connection connection;
   AtomicReference<String> lastHost = new AtomicReference<>();
   AtomicReference<Integer> lastPort = new AtomicReference<>();
   AtomicReference<Exception> lastError = new AtomicReference<>();
   final Runnable onDisconnect;

   public ConnectionManager(Runnable onDisconnect) {
      this.onDisconnect = onDisconnect;
      // Both executors get their threads from SendThreadFactory, so every task runs inside
      // ExceptionLoggingRunnable at the lowest thread priority.
      this.sendExecutor = Executors.newSingleThreadExecutor(new SendThreadFactory(this));
      this.networkExecutor = Executors.newSingleThreadExecutor(new SendThreadFactory(this));
   }

   public void connectAsync(Runnable onConnected, Runnable onFailure) {
      this.sendExecutor.execute(new ConnectTask(this, onConnected, onFailure));
   }

   /**
    * Stops accepting tasks, waits up to 10 seconds for each executor, then closes the connection
    * even if queued work has not finished.
    */
   public void shutdown() {
      this.sendExecutor.shutdown();
      this.networkExecutor.shutdown();

      try {
         this.sendExecutor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
         Gdx.app.log(logTag, "Failed to finish sendExecutor", e);
      }

      try {
         this.networkExecutor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
         Gdx.app.log(logTag, "Failed to finish networkExecutor", e);
      }

      if (this.connection != null) {
         this.connection.close();
      }
   }

   /**
    * Only stores the address and opens nothing. For example "localhost:7000" sets port 7000,
    * "localhost" falls back to 10010 and "a:b:c" returns false; a non-numeric port throws
    * NumberFormatException.
    */
   public boolean connect(String hostAndPort) {
      String[] split = hostAndPort.split(":");
      boolean success = true;
      if (split.length == 2) {
         this.setAddress(split[0], Integer.parseInt(split[1]));
      } else if (split.length == 1) {
         this.setAddress(split[0], 10010);
      } else {
         success = false;
      }

      return success;
   }

   public void setAddress(String host, int port) {
      this.lastHost.set(host);
      this.lastPort.set(port);
   }

   public Exception getLastError() {
      return this.lastError.get();
   }

   /**
    * Throwing instead of returning null lets SendTask and registerHandler treat a missing
    * connection as a ConnectionException.
    */
   final Connection getConnection() throws ConnectionException {
      if (this.connection == null) {
         throw new ConnectionException("Not Connected");
      } else {
         return this.connection;
      }
   }

   public void sendMessage(Message message) {
      this.sendExecutor.execute(new SendTask(this, message));
   }

   public void registerHandler(Class messageClass, MessageHandler handler) throws ConnectionException {
      this.getConnection().addHandler(messageClass, handler);
   }
}
