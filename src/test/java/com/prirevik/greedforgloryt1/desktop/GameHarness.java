package com.prirevik.greedforgloryt1.desktop;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.prirevik.gameserver.GameServer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The real game from the desktop start, in a window of its own (under Xvfb in CI), against the game server stand-in on a
 * free local port: started once per test JVM, and waited for until the town is on screen.
 */
public final class GameHarness {
    /**
     * These are shared by every test in the JVM, since the game starts only once.
     */
    public static GameServer server;
    public static MainGame game;
    private static Lwjgl3ApplicationConfiguration config;
    private static Thread appThread;

    private GameHarness() {
    }

    /** The device id the game reports, so that a test can arrange its town on the server first. */
    public static final String DEVICE_ID = "harness-device";

    /** What a test arranges on the server before the game connects. */
    public interface Setup {
        void prepare(GameServer server) throws Exception;
    }

    /** The stored town of the game's device with its tutorial done, for a test to arrange before the game connects. */
    public static BootData townPastTheTutorial(GameServer server) {
        BootData town = server.town(DEVICE_ID);
        town.userExtra.tutorialStep = TutorialStep.END;
        return town;
    }

    public static MainGame start() throws Exception {
        return start(null);
    }

    public static synchronized MainGame start(Setup setup) throws Exception {
        if (game == null) {
            // Port 0 takes any free port; getPort reads back the one chosen.
            server = new GameServer(0);
            Thread serverThread = new Thread(server::run, "game server stand-in");
            // Daemon threads, so the JVM can exit while the server and the game still run.
            serverThread.setDaemon(true);
            serverThread.start();
            // The setup is used only on the first start. It runs before the game exists, so the
            // town is ready when the game connects; later calls ignore it.
            if (setup != null) {
                setup.prepare(server);
            }
            // This must be set before the game is created below.
            System.setProperty("gfg.server", "localhost:" + server.getPort());
            config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(960, 640);
            // Uses a fresh preferences directory, so every JVM reports DEVICE_ID. libGDX desktop
            // preferences are a Properties XML file named after the preferences, here cbPrefs.
            java.nio.file.Path prefs = java.nio.file.Files.createTempDirectory("gfg-prefs");
            java.util.Properties device = new java.util.Properties();
            device.setProperty("deviceId", DEVICE_ID);
            try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(prefs.resolve("cbPrefs"))) {
                device.storeToXML(out, null);
            }
            config.setPreferencesConfig(prefs.toString(), Files.FileType.Absolute);
            launch();
        }
        // Later calls also wait, for up to 90 s, until the town is on screen.
        waitFor(() -> game.getScreen() instanceof GameplayScreen && game.getMainMenuScreen().getWorld() != null, 90);
        return game;
    }

    private static void launch() {
        game = DesktopLauncher.createGame();
        // The Lwjgl3Application constructor runs the game loop and returns only when the game
        // ends, so it gets a thread of its own.
        appThread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (GdxRuntimeException e) {
                // GLFW now and then fails to find the X server when it starts again in the same process: try once more (the
                // application then finds GLFW started)
                if (!String.valueOf(e.getMessage()).contains("GLFW")) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    return;
                }
                // If GLFW still fails to start, the thread ends and the waiting in start times
                // out.
                if (org.lwjgl.glfw.GLFW.glfwInit()) {
                    new Lwjgl3Application(game, config);
                }
            }
        }, "game");
        appThread.setDaemon(true);
        appThread.start();
    }

    /**
     * Quits the game as a player closing its window would (unless it has quit already), starts it again on the same device
     * and waits for the town.
     */
    public static MainGame restart() throws Exception {
        return restart(null);
    }

    /**
     * Restarts the game as restart() does, arranging the server while the game is away.
     */
    public static synchronized MainGame restart(Setup whileAway) throws Exception {
        Application quit = Gdx.app;
        // Exit is posted, so the old game ends on its own thread.
        quit.postRunnable(quit::exit);
        // GLFW may only start again once the old game has ended
        appThread.join(120000);
        if (appThread.isAlive()) {
            throw new AssertionError("The game did not quit");
        }
        if (whileAway != null) {
            // Runs between the old game's end and the new launch, so the server is arranged while
            // no game is connected.
            whileAway.prepare(server);
        }
        launch();
        // Waits until the new application has replaced Gdx.app. Otherwise start could answer from
        // the old one.
        while (Gdx.app == quit && appThread.isAlive()) {
            Thread.sleep(50);
        }
        // Since game is already set, start only waits for the town.
        return start();
    }

    /**
     * Runs the call on the game's thread and returns its result.
     */
    public static <T> T onGameThread(Callable<T> call) throws Exception {
        // get wraps an exception thrown by the call in an ExecutionException, and times out after
        // 30 s.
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
            // Gdx.app is null until the application is constructed. A condition that throws ends
            // the wait with that exception, without a retry.
            if (Gdx.app != null && Boolean.TRUE.equals(onGameThread(condition))) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("Timed out after " + seconds + " s");
    }
}
