/*
 * Wraps the runnable given to NetworkThreadFactory threads and logs any Exception it throws under
 * the manager's tag; Errors are not caught.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;

class NetworkExceptionLoggingRunnable implements Runnable {
   final NetworkThreadFactory factory;
   final Runnable task;

   NetworkExceptionLoggingRunnable(NetworkThreadFactory factory, Runnable task) {
      this.factory = factory;
      this.task = task;
   }

   public void run() {
      try {
         this.task.run();
      } catch (Exception e) {
         Gdx.app.error(ConnectionManager.logTag, "Problem in Executor Thread", e);
      }

   }
}
