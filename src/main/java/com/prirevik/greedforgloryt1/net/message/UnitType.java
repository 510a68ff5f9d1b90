/*
 * Unit kinds are sent by ordinal, so constant order is part of the wire format.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum UnitType {
    DEFAULT,
    ORC,
    VILLAGER,
    BUILDER,
    KNIGHT,
    ELVEN_ARCHER,
    HALFLING,
    BRUTE,
    GOBLIN_MANIAC,
    GRIFFIN,
    WIZARD
}
