/*
 * Obstacle kinds; each one's ordinal is the wire value, and BUSH is also the fallback used for
 * out-of-range indexes.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum ObstacleType {
    BUSH,
    STUMP_1,
    STUMP_2,
    TREE_1,
    TREE_2,
    TREE_3,
    ROCK_1,
    ROCK_2,
    ROCK_3
}
