/*
 * Groups building types into categories and tests membership by switching on the category first,
 * then on the building type.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import com.prirevik.greedforgloryt1.net.message.BuildingType;

public enum BuildingCategory {
    NONE, RESOURCES, DEFENSES, WALLS, ANY;

    /** Returns whether the given building type belongs to this category; NONE matches nothing. */
    public boolean matches(BuildingType type) {
        // Starts false so that NONE, and any type outside a category's listed cases, falls through
        // to no match.
        boolean found = false;
        switch (this) {
            case ANY:
                found = true;
                break;
            case DEFENSES:
                // DEFENSES holds exactly four tower and siege types; every other type leaves found
                // false.
                switch (type) {
                    case ARCHER_TOWER:
                    case BALLISTA:
                    case TREBUCHET:
                    case WIZARD_SPIRE:
                        found = true;
                        break;
                    default:
                        break;
                }
                break;
            case RESOURCES:
                switch (type) {
                    case GOLD_HOARD:
                    case GOLD_MINE:
                    case IRON_PIT:
                    case IRON_QUARRY:
                        found = true;
                        break;
                    default:
                        break;
                }
                break;
            case WALLS:
                // WALLS has a single member, so equals replaces a nested switch; a null type
                // throws here, as it would in the other switches.
                found = type.equals(BuildingType.WALL);
                break;
            default:
                break;
        }
        return found;
    }
}
