/*
 * Creates threads at the lowest Java priority (1) whose work runs inside
 * NetworkExceptionLoggingRunnable, so escaping Exceptions are logged.
 */
package com.prirevik.greedforgloryt1.net;

import java.util.concurrent.ThreadFactory;

class NetworkThreadFactory implements ThreadFactory {
   final ConnectionManager owner;

   NetworkThreadFactory(ConnectionManager owner) {
      this.owner = owner;
   }

   public Thread newThread(Runnable toRun) {
      Thread out = new Thread(new NetworkExceptionLoggingRunnable(this, toRun));
      out.setPriority(1);
      return out;
   }
}
