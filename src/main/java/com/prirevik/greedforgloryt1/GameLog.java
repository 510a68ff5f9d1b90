package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;

/**
 * Logging for the game, written through libGDX's application log. Before the application is up (plain JVM use)
 * the messages go to the standard streams.
 */
public final class GameLog {

    private GameLog() {
    }

    public static void log(String tag, String message) {
        if(Gdx.app != null) {
            Gdx.app.log(tag, message);
        } else {
            System.out.println("[" + tag + "] " + message);
        }
    }

    public static void warn(String tag, String message) {
        log(tag, "WARNING: " + message);
    }

    public static void error(String tag, String message) {
        if(Gdx.app != null) {
            Gdx.app.error(tag, message);
        } else {
            System.err.println("[" + tag + "] " + message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if(Gdx.app != null) {
            Gdx.app.error(tag, message, throwable);
        } else {
            System.err.println("[" + tag + "] " + message);
            throwable.printStackTrace();
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
