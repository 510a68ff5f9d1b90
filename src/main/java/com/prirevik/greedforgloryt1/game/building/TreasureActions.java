/*
 * Sells gold and iron for diamonds. getPurchaseAmount sizes the purchase from storage capacity and
 * current holdings, and diamondCost turns that amount into a diamond price by piecewise
 * interpolation over the paired threshold and reward tables. purchaseTreasure deducts the diamonds
 * and then adds the resource. purchaseTreasureWithEvents runs that as a CommandBatcher command and
 * publishes any error as a PayloadEvent.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

public abstract class TreasureActions {

    /**
     * Paired by index with rewards: an amount equal to thresholds[i] costs exactly rewards[i]
     * diamonds, and amounts in between are interpolated.
     */
    private static final int[] thresholds = { 100, 1000, 10000, 100000, 1000000, 10000000 };
    private static final int[] rewards = { 1, 5, 25, 125, 600, 3000 };

    /**
     * Returns the amount of resource the player would receive for the given
     * purchase action.
     */
    public static int getPurchaseAmount(GameHost gameHost, Counters counters, ActionType actionType) {
        int purchaseAmount = 0;
        switch (actionType) {
        // Half and tenth purchases are all-or-nothing. If the portion does not fit into free space
        // the amount stays 0: capacity 1000 with 600 held gives a half of 500, which exceeds the
        // 400 free.
        case HALF_GOLD: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.GOLD, gameHost);
            int halfAmount = (int)(capacity * 0.5f);
            if (halfAmount <= capacity - counters.getLevel()) {
                purchaseAmount = halfAmount;
            }
            break;
        }
        case HALF_IRON: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.IRON, gameHost);
            int halfAmount = (int)(capacity * 0.5f);
            if (halfAmount <= capacity - counters.getXp()) {
                purchaseAmount = halfAmount;
            }
            break;
        }
        case TEN_GOLD: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.GOLD, gameHost);
            int tenth = (int)(capacity * 0.1f);
            if (tenth <= capacity - counters.getLevel()) {
                purchaseAmount = tenth;
            }
            break;
        }
        case TEN_IRON: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.IRON, gameHost);
            int tenth = (int)(capacity * 0.1f);
            if (tenth <= capacity - counters.getXp()) {
                purchaseAmount = tenth;
            }
            break;
        }
        case FILL_GOLD: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.GOLD, gameHost);
            // Fill buys exactly the free space. That is 0 or negative when holdings reach
            // capacity, and purchaseTreasure then does nothing.
            purchaseAmount = capacity - counters.getLevel();
            break;
        }
        case FILL_IRON: {
            int capacity = BuildingProduction.getStorageCapacity(ResourceType.IRON, gameHost);
            purchaseAmount = capacity - counters.getXp();
            break;
        }
        default:
            break;
        }
        return purchaseAmount;
    }

    /**
     * Given an amount of resources to purchase, returns how many diamonds the
     * user will be charged.
     */
    public static int diamondCost(int amount) {
        // Zero or negative amounts are free.
        if (amount <= 0) {
            return 0;
        }

        if (amount <= thresholds[0]) {
            return rewards[0];
        }

        // look for where the amount lies between the thresholds
        for (int i = 1; i < thresholds.length; i++) {
            if (amount <= thresholds[i]) {
                // All division is integer, so the cost rises in steps. For 550, the band from 100
                // to 1000 has a step of 900/(5-1)=225, and (550-100)/225 is 2, so the cost is
                // 1+2=3. For 1000 it is 1+900/225=5.
                return Math.round(rewards[i - 1]
                                  + (amount - thresholds[i - 1])
                                  / ((thresholds[i] - thresholds[i - 1]) / (rewards[i] - rewards[i - 1])));
            }
        }

        return 0;
    }

    /**
     * Runs {@link #purchaseTreasure(GameHost, Counters, ActionType)} as a
     * single command.
     */
    public static void purchaseTreasureWithEvents(GameHost gameHost, Counters counters, ActionType actionType) {
        try {
            // getLastSaveTime is passed as the command's id argument.
            CommandBatcher.beginCommand(actionType, gameHost.getLastSaveTime(), null, null);
            purchaseTreasure(gameHost, counters, actionType);
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException e) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(e));
        }
    }

    /**
     * Purchases a treasure of the given type.
     * 
     * @throws ClientErrorCodeException
     *             if the user cannot afford that purchase.
     */
    public static void purchaseTreasure(GameHost gameHost, Counters counters, ActionType actionType) throws ClientErrorCodeException {
        int amount = getPurchaseAmount(gameHost, counters, actionType);
        // When there is nothing to buy, no diamonds are charged.
        if (amount <= 0) {
            return;
        }

        int diamondAmount = diamondCost(amount);
        // Diamonds are deducted first, so if the deduction throws, no resources are added.
        if (diamondAmount > 0) {
            ResourceCost.deduct(counters, ResourceType.DIAMONDS, diamondAmount, "purchase treasure", actionType.name());
        }

        // The amount is added onto getLevel for gold types and getXp for iron types, and each call
        // receives the resulting total. Any other action type adds nothing.
        switch (actionType) {
        case FILL_GOLD:
        case HALF_GOLD:
        case TEN_GOLD:
            counters.spendGems(amount + counters.getLevel(), "purchase treasure", actionType.name());
            break;
        case FILL_IRON:
        case HALF_IRON:
        case TEN_IRON:
            counters.spendCoins(amount + counters.getXp(), "purchase treasure", actionType.name());
            break;
        default:
            break;
        }
    }

}
