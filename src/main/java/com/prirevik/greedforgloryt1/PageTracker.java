package com.prirevik.greedforgloryt1;

/**
 * Records that the player looked at a screen or popup.
 */
public interface PageTracker {

    void trackPageView(String page);
}
