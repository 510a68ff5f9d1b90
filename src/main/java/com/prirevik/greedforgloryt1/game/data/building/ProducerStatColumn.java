/*
 * Package-private enum of fourteen constants, the only one here with PRODUCTION and BOOST_COST.
 */
package com.prirevik.greedforgloryt1.game.data.building;

enum ProducerStatColumn {
    HP,
    COST,
    TIME,
    EXP,
    TEXTURE,
    MODEL,
    KEEP_LEVEL,
    CAPACITY,
    PRODUCTION,
    GROUND_TEXTURE,
    BOOST_COST,
    BUILD_MODEL,
    BUILD_TEXTURE,
    BUILD_GROUND;
}
