/*
 * The three kinds of resource that the game's network messages can name.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum ResourceType {
    GOLD,
    IRON,
    DIAMONDS
}
