/*
 * Decides whether an attack reach (ground, air or both) can hit a given unit type; covers switches
 * first on the reach, then on the type, and UnitStats keeps one of these per unit type from its
 * table.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import com.prirevik.greedforgloryt1.net.message.UnitType;

public enum AttackLocation {
    GROUND,
    AIR,
    AIR_AND_GROUND;

    /**
     * AIR_AND_GROUND matches every type. GROUND matches only the six listed types, and AIR matches
     * only GRIFFIN. So GROUND.covers(GRIFFIN) is false, and so is AIR.covers(KNIGHT).
     */
    public boolean covers(UnitType type) {
        boolean ret = true;
        switch (this) {
            case AIR_AND_GROUND:
                break;
            case GROUND:
                switch (type) {
                    case KNIGHT:
                    case ELVEN_ARCHER:
                    case HALFLING:
                    case BRUTE:
                    case GOBLIN_MANIAC:
                    case WIZARD:
                        break;
                    default:
                    ret = false;
                    break;
                }
                break;
            case AIR:
                switch (type) {
                    case GRIFFIN:
                        break;
                    default:
                    ret = false;
                    break;
                }
                break;
            default:
                ret = false;
        }
        return ret;
    }
}
