/*
 * Wraps each executor thread's runnable so that any Exception escaping it is logged under the
 * manager's tag; Errors still propagate.
 */
package com.prirevik.greedforgloryt1.net;

import com.badlogic.gdx.Gdx;

class ExceptionLoggingRunnable implements Runnable {
   final SendThreadFactory factory;
   final Runnable task;

   ExceptionLoggingRunnable(SendThreadFactory factory, Runnable task) {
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
