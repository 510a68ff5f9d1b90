package com.prirevik.grunt.net;

/**
 * An implementation of a {@link ConnectionListener} that does absolutely nothing on connect or disconnect.
 *
 */
class NoOpListener implements ConnectionListener {
    
    /**
     * Singleton instance of this dummy object.
     */
    private static final NoOpListener INSTANCE = new NoOpListener();
    
    public static NoOpListener getInstance() {
        return INSTANCE;
    }
    
    @Override
    public void onDisconnect(Connection connection) {
        /*
         * do nothing
         */
    }
    
    @Override
    public void onConnect(Connection connection) {
        /*
         * do nothing
         */
    }
    
}
