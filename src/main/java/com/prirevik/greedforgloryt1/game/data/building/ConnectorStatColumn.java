/*
 * Package-private enum of eleven constants, ending with three CONNECTOR_ entries instead of BUILD_
 * ones.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum ConnectorStatColumn {
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    GROUND_TEXTURE,
    CONNECTOR_TEXTURE,
    CONNECTOR_MODEL,
    CONNECTOR_GROUND;
}
