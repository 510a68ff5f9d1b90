/*
 * Package-private keys for the damage, health, cost, research and asset stats of units.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

enum UnitStatDef {
    DAMAGE, HP, TRAINING_COST, RESEARCH_COST, LIBRARY_LEVEL, RESEARCH_TIME, TEXTURE, MODEL;
}
