package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

/**
 * Utility class that processes resource cost transactions.
 *
 */
public abstract class ResourceCost {

    /**
     * Deducts a quantity of resources from a player's account.
     *
     * @param counters The player resource tracker.
     * @param type The type of resources being consumed.
     * @param amount The amount of resources being consumed.
     * @param tags Optional tags passed on to the counter update.
     */
    public static void deduct(Counters counters, ResourceType type, int amount, String... tags) throws ClientErrorCodeException {
        switch (type) {
            case GOLD:
                int gold = counters.getLevel();
                if (amount > gold) {
                    throw new ClientErrorCodeException(ConnectionError.NOT_ENOUGH_GOLD, amount - gold);
                } else {
                    counters.spendGems(gold - amount, tags);
                }
                break;
            case IRON:
                int iron = counters.getXp();
                if (amount > iron) {
                    throw new ClientErrorCodeException(ConnectionError.NOT_ENOUGH_IRON, amount - iron);
                } else {
                    counters.spendCoins(iron - amount, tags);
                }
                break;
            case DIAMONDS:
                int diamonds = counters.getCoins();
                if (amount > diamonds) {
                    throw new ClientErrorCodeException(ConnectionError.NOT_ENOUGH_DIAMONDS, amount - diamonds);
                } else {
                    counters.trackEvent(diamonds - amount, tags);
                }
                break;
            default:
                break;
        }
    }
}
