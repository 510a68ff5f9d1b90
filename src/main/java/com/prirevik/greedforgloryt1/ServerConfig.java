package com.prirevik.greedforgloryt1;

/**
 * The address of the game server, "host[:port]": the system property gfg.server, else the environment variable GFG_SERVER,
 * else localhost:10010.
 */
public final class ServerConfig {

    public static final String MAIN = System.getProperty("gfg.server",
            System.getenv("GFG_SERVER") != null ? System.getenv("GFG_SERVER") : "localhost:10010");

    private ServerConfig() {
    }
}
