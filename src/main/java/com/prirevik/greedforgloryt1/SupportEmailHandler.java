package com.prirevik.greedforgloryt1;

/**
 * Lets the player write to support about an issue, quoting their player id.
 */
public interface SupportEmailHandler {

    void sendSupportEmail(String playerId);
}
