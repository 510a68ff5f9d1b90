/*
 * Sells three shield types for diamonds. Static maps keyed by ActionType hold each type's
 * duration, cooldown and price. buyShield runs purchaseShield as a CommandBatcher command at the
 * current relative time. purchaseShield checks the cooldown against the time read back through
 * getCostOf, deducts diamonds, extends the shield end stored in lastUpdate, and records the
 * purchase time with setTimeFor. Only the three shield types have map entries; the casts unbox map
 * values, so any other type yields a NullPointerException.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Logic for shield related player actions.
 */
public abstract class ShieldActions {

    /**
     * Raw maps: durations and cooldowns hold Long milliseconds, prices hold Integer diamonds.
     */
    private static final Map durations = new EnumMap<>(ActionType.class);
    private static final Map cooldowns = new EnumMap<>(ActionType.class);
    private static final Map prices = new EnumMap<>(ActionType.class);

    static {
        durations.put(ActionType.BUY_ONE_DAY_SHIELD, TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
        durations.put(ActionType.BUY_TWO_DAY_SHIELD, TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS));
        durations.put(ActionType.BUY_ONE_WEEK_SHIELD, TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS));
        // Each cooldown is five times its shield's duration: 1 day gives 5, 2 days give 10, 7 days
        // give 35.
        cooldowns.put(ActionType.BUY_ONE_DAY_SHIELD, TimeUnit.MILLISECONDS.convert(5, TimeUnit.DAYS));
        cooldowns.put(ActionType.BUY_TWO_DAY_SHIELD, TimeUnit.MILLISECONDS.convert(10, TimeUnit.DAYS));
        cooldowns.put(ActionType.BUY_ONE_WEEK_SHIELD, TimeUnit.MILLISECONDS.convert(35, TimeUnit.DAYS));
        prices.put(ActionType.BUY_ONE_DAY_SHIELD, 100);
        prices.put(ActionType.BUY_TWO_DAY_SHIELD, 150);
        prices.put(ActionType.BUY_ONE_WEEK_SHIELD, 250);
    }

    public static int getShieldPrice(ActionType actionType) {
        return (Integer)prices.get(actionType);
    }

    /** Is the cooldown on this shield type over? */
    public static boolean isCooldownOver(ActionType actionType, Counters counters) {
        // Measured from the time stored for this type through getCostOf. For example, a one-day
        // shield bought at T is available again after T plus 5 days.
        return ClockOffset.toRelativeTime(System.currentTimeMillis()) > counters.getCostOf(actionType) + (Long)cooldowns.get(actionType);
    }

    /** The user wants to buy a shield of the given type. */
    public static void buyShield(ActionType actionType, Counters counters) {
        try {
            // getPlayTime is passed as the command's id argument.
            CommandBatcher.beginCommand(actionType, counters.getPlayTime(), null, null);
            long relativeTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
            purchaseShield(counters, actionType, relativeTime);
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException e) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(e));
        }
    }

    /**
     * Purchases a shield of a given type, charging the user for the cost and
     * extending the shield time.
     * @throws ClientErrorCodeException Indicating why the command wasn't processed.
     */
    public static void purchaseShield(Counters counters, ActionType actionType, long relativeTime) throws ClientErrorCodeException {
        // The cooldown is checked before any diamonds are deducted.
        if (relativeTime < counters.getCostOf(actionType) + (Long)cooldowns.get(actionType)) {
            throw new ClientErrorCodeException(ConnectionError.SHIELD_ON_COOLDOWN);
        }
        int shieldPrice = (Integer)prices.get(actionType);
        ResourceCost.deduct(counters, ResourceType.DIAMONDS, shieldPrice, "purchase shield", actionType.name());
        long lastUpdate = counters.getLastUpdate();
        // A stored value of 0 starts the shield at relativeTime. Otherwise the duration is added
        // onto the stored end, so purchases stack: an end at T+1d becomes T+3d after buying a
        // two-day shield, whatever the current time.
        counters.setLastUpdate(lastUpdate == 0L ? relativeTime + (Long)durations.get(actionType) : lastUpdate
                + (Long)durations.get(actionType));
        // Records the purchase time that the next cooldown check reads back through getCostOf.
        counters.setTimeFor(actionType, relativeTime);
    }

    public static long getCooldown(ActionType type) {
        return (Long)cooldowns.get(type);
    }
}
