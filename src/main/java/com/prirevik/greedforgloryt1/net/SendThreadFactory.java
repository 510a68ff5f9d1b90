/*
 * Creates the manager's executor threads at the lowest Java priority (1), each running its work
 * inside ExceptionLoggingRunnable.
 */
package com.prirevik.greedforgloryt1.net;

import java.util.concurrent.ThreadFactory;

class SendThreadFactory implements ThreadFactory {
   final ConnectionManager owner;

   SendThreadFactory(ConnectionManager owner) {
      this.owner = owner;
   }

   public Thread newThread(Runnable toRun) {
      Thread out = new Thread(new ExceptionLoggingRunnable(this, toRun));
      out.setPriority(1);
      return out;
   }
}
