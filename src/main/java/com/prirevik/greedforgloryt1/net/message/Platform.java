/*
 * The platform a session reports on connecting; desktop sessions report DEFAULT.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum Platform {
    DEFAULT,
    ANDROID
}
