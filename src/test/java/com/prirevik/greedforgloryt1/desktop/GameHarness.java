package com.prirevik.greedforgloryt1.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.prirevik.gameserver.GameServer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The real game from the desktop start, in a window of its own (under Xvfb in CI), against the game server stand-in on a
 * free local port: started once per test JVM, and waited for until the town is on screen.
 */
public final class GameHarness {
    public static GameServer server;
    public static MainGame game;

    private GameHarness() {
    }

    public static synchronized MainGame start() throws Exception {
        if (game == null) {
            server = new GameServer(0);
            Thread serverThread = new Thread(server::run, "game server stand-in");
            serverThread.setDaemon(true);
            serverThread.start();
            System.setProperty("gfg.server", "localhost:" + server.getPort());
            final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(960, 640);
            config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("gfg-prefs").toString(), Files.FileType.Absolute);
            game = DesktopLauncher.createGame();
            Thread appThread = new Thread(() -> new Lwjgl3Application(game, config), "game");
            appThread.setDaemon(true);
            appThread.start();
        }
        waitFor(() -> game.getScreen() instanceof GameplayScreen && game.getMainMenuScreen().getWorld() != null, 90);
        return game;
    }

    /**
     * Runs the call on the game's thread and returns its result.
     */
    public static <T> T onGameThread(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Waits, checking on the game's thread, until the condition holds; fails after the given seconds.
     */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && Boolean.TRUE.equals(onGameThread(condition))) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("Timed out after " + seconds + " s");
    }
}
