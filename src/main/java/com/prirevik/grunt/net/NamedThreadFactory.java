package com.prirevik.grunt.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that delivers threads that are based on a given name. This simply allows executors to deliver properly
 * named threads when they are viewed in a debugger or profiler.
 */
final class NamedThreadFactory implements ThreadFactory {
    
    /**
     * The current count of pools, allowing each executor to be distinctly identified.
     */
    final AtomicInteger poolNumber   = new AtomicInteger(1);
    
    /**
     * The current count of threads in this group, allowing each thread to be distinctly identified.
     */
    final AtomicInteger threadNumber = new AtomicInteger(1);
    
    /**
     * The thread group all threads will be placed inside.
     */
    final ThreadGroup   group;
    
    /**
     * The prefix of names for all threads created with this factory.
     */
    final String        namePrefix;
    
    /**
     * Constructs a new thread factory that assigns all threads to the same thread group and delivers threads based on the pool
     * name.
     * 
     * @param poolName The name of the thread pool that is allocated more threads.
     */
    public NamedThreadFactory(
            String poolName) {
        SecurityManager s = System.getSecurityManager();
        
        this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = poolName + " pool-" + this.poolNumber.getAndIncrement() + "-thread-";
    }
    
    /**
     * Creates a new thread using the given pool name, group, and number format. If the thread is daemon, we make it non-daemon the
     * same way the default {@link ThreadFactory} in the {@link Executors} does. If the priority is wrong, we change that too.
     */
    @Override
    public Thread newThread(
            Runnable r) {
        Thread t = new Thread(this.group,
                r,
                this.namePrefix + this.threadNumber.getAndIncrement());
        if ( t.isDaemon() ) {
            t.setDaemon(false);
        }
        if ( t.getPriority() != Thread.NORM_PRIORITY ) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
