package com.prirevik.greedforgloryt1.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.prirevik.greedforgloryt1.AppRestarter;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.UrlOpener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game in a desktop window, wired as the Android start wires it, with what the desktop has: no store, no
 * support e-mail and no page tracking. The server is the one ServerConfig names.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Greed for Glory");
        config.setWindowedMode(960, 640);
        new Lwjgl3Application(createGame(), config);
    }

    /**
     * The game, which joins the network and hands over its session as soon as the application has started.
     */
    public static MainGame createGame() {
        return new MainGame(null, new DesktopRestarter(), null, null, new UrlOpener() {
            public void openUrl(String url) {
                Gdx.net.openURI(url);
            }
        }, null) {
            @Override
            public void create() {
                // The session first: a connection made before it would never send the client info
                setSession(new DesktopSession());
                initNetwork(false);
                super.create();
            }
        };
    }

    /**
     * Reloads the game by starting it again in a new process and ending this one.
     */
    static class DesktopRestarter implements AppRestarter {
        public void reload() {
            ProcessHandle.Info self = ProcessHandle.current().info();
            List<String> command = new ArrayList<String>();
            command.add(self.command().orElse("java"));
            // The process's own arguments can't be read back when its class path is long: start this launcher again
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add("-Duser.home=" + System.getProperty("user.home"));
            if (System.getProperty("gfg.server") != null) {
                command.add("-Dgfg.server=" + System.getProperty("gfg.server"));
            }
            command.add(DesktopLauncher.class.getName());
            try {
                new ProcessBuilder(command).inheritIO().start();
            } catch (IOException e) {
                Gdx.app.error("DesktopLauncher", "Could not start the game again", e);
            }
            Gdx.app.exit();
        }
    }
}
