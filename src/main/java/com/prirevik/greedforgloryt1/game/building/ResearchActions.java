/*
 * Runs the research lifecycle for a unit. A request is checked and paid for, its in-progress state
 * is written onto the GameHost and the research ResourceBuilding, and that state is later reset
 * either on completion or when the player rushes it with diamonds. The entry points without a time
 * argument wrap the work in a CommandBatcher command, commit on success, and on a
 * ClientErrorCodeException abort and dispatch the error as a PayloadEvent. The overloads taking a
 * time only check and change state and throw, so callers such as UpsellActions can run them inside
 * their own command.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;

/**
 * Static methods for handling research actions and updates.
 */
public abstract class ResearchActions {

    /**
     * The player has requested that a unit should be researched.
     */
    public static void startResearch(UnitType unit, ResourceBuilding research, GameHost player, Counters counters) {
        try {
            CommandBatcher.beginCommand(ActionType.RESEARCH, research.getId(), null, unit.name());
            // The command is begun before the work so the commit or abort below brackets every
            // state change; the wall-clock time is first converted by ClockOffset into the game's
            // relative time.
            ResearchActions.startResearch(unit, research, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }
    }

    public static void startResearch(UnitType unit, ResourceBuilding research, GameHost player, Counters counters, long time) throws ClientErrorCodeException {
        // Make sure the research isn't already busy
        if (player.getElapsedTime() != 0) {
            throw new ClientErrorCodeException(ConnectionError.ALREADY_RESEARCHING);
        }

        // Make sure the unit isn't already maxed out
        int cur = player.getItemCount(unit);
        // The target level is one above the current count: a count of 2 with a max of 3 gives
        // level 3 and passes, while a count of 3 gives level 4 and is rejected.
        int level = cur + 1;
        int max = UnitStats.getMaxLevel(unit);
        if (level > max) {
            throw new ClientErrorCodeException(ConnectionError.RESEARCH_AT_MAX_LEVEL);
        }

        // Make sure the Barracks in the ring is high enough to know about the unit
        int barrackslevel = UnitStats.getBarracksLevel(unit);
        // The unit's barracks requirement is checked against the value from getGold.
        if (player.getGold() < barrackslevel) {
            throw new ClientErrorCodeException(ConnectionError.NEED_TO_UPGRADE_BARRACKS);
        }

        //Make sure the Library is at the required level
        int libraryreq = UnitStats.getLibraryLevel(unit, level);
        // The library requirement depends on the target level, so each higher level may need a
        // higher getLevel2.
        if (research.getLevel2() < libraryreq) {
            throw new ClientErrorCodeException(ConnectionError.NEED_TO_UPGRADE_LIBRARY);
        }

        // Pay the iron cost
        int cost = UnitStats.getResearchCost(unit, level);
        // All checks come before the payment, so a failed check never leaves iron deducted; if
        // deduct throws, none of the state changes below happen.
        ResourceCost.deduct(counters, ResourceType.IRON, cost, "research unit", unit.name(), Integer.toString(level));

        // Begin the research
        player.setRandomSeed(level);
        player.addItem(unit);
        long time2 = UnitStats.getResearchTime(unit, level);
        // The stored end point is the given time plus the duration for this level, e.g. time 1000
        // and duration 60000 give 61000.
        player.setLastUpdate(time + time2);
        research.setUpgradeEndTime(time2);
    }

    /**
     * Completes the current research.
     */
    public static void completeResearch(ResourceBuilding research, GameHost player, long time, boolean local) {
        // A local completion only resets state without batching a command; otherwise the reset is
        // wrapped in a COMPLETE_RESEARCH command.
        if (local) {
            clearResearch(research, player, time);
        } else {
            try {
                CommandBatcher.beginCommand(ActionType.COMPLETE_RESEARCH, research.getId(), null, null);
                ResearchActions.clearResearch(research, player, time);
                CommandBatcher.commitCommand();
            } catch (ClientErrorCodeException ex) {
                CommandBatcher.abortCommand();
                EventBus.dispatchImmediately(new PayloadEvent(ex));
            }
        }
    }

    private static void clearResearch(ResourceBuilding research, GameHost player, long time) {
        // Credits the research by adding getLevelCount to the count of getDefaultItem, then zeroes
        // the in-progress fields that startResearch set.
        player.addItemCount(player.getDefaultItem(), player.getLevelCount());
        player.setRandomSeed(0);
        player.addItem(null);
        player.setLastUpdate(0L);
        research.setUpgradeEndTime(0L);
    }

    /**
     * The player has requested that a research should be finished immediately.
     */
    public static void finishResearch(ResourceBuilding research, GameHost player, Counters counters) {
        try {
            CommandBatcher.beginCommand(ActionType.FINISH_RESEARCH, research.getId(), null, null);
            finishResearchWithDiamonds(research, player, counters, ClockOffset.toRelativeTime(System.currentTimeMillis()));
            CommandBatcher.commitCommand();
        } catch (ClientErrorCodeException ex) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(ex));
        }
    }

    public static void finishResearchWithDiamonds(ResourceBuilding research, GameHost player, Counters counters, long time) throws ClientErrorCodeException {
        // The time left between the stored value and now is priced by BuildingTimers; if that
        // gives 0 points nothing is deducted, but the research is still cleared.
        long durationLeft = BuildingTimers.diffMillis(player.getElapsedTime(), time);
        int pointCost = BuildingTimers.getPointsForDuration(durationLeft);
        if (pointCost > 0) {
            ResourceCost.deduct(counters,
                    ResourceType.DIAMONDS,
                    pointCost,
                    "finish research",
                    player.getDefaultItem().name(),
                    Integer.toString(player.getLevelCount()));
        }

        ResearchActions.clearResearch(research, player, time);
    }
}
