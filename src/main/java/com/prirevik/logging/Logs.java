/*
 * Hands out commons-logging loggers named after whichever class calls getLog, found by reading the
 * current thread's stack. The logger for the empty name is kept as a fallback for when the stack
 * is too short to show a caller.
 */
package com.prirevik.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Logs
{

    private static LogFactory factory   = LogFactory.getFactory();

    private static Log        logger    = factory.getInstance( Logs.class );
    private static Log        rootLogger;

    static {
        rootLogger = factory.getInstance( "" );
    }

    /**
     * Returns the logger for the class calling this.
     */
    public static Log getLog()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if ( stack.length < 3 ) {
            logger.error( "Problem geting log" );
            return rootLogger;
        }
        // Frame 0 is Thread.getStackTrace and frame 1 is getLog, so frame 2 is the method that
        // called getLog.
        String classname = stack[2].getClassName();
        Log result = factory.getInstance( classname );
        return result;
    }
}
