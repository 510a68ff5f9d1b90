/*
 * Enumerates the nine column keys that ObstacleStats reads from each obstaclestats.tab row.
 */
package com.prirevik.greedforgloryt1.game.data.obstacle;

/**
 * The columns of obstaclestats.tab.
 */
enum ObstacleColumn {
    SIZE,
    REMOVAL_TIME,
    EXP,
    REMOVAL_COST,
    COST_TYPE,
    RESPAWN_WEIGHT,
    TEXTURE,
    MODEL,
    GROUND_TEXTURE
}
