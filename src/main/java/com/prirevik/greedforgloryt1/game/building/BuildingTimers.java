/*
 * Advances and reports building timers, and converts durations into points. getTimerRemaining
 * checks the boost end time, then the upgrade end time, then type-specific training or research.
 * When a timer has run out, it calls the matching completion routine and returns 0.
 * getPointsForDuration maps a duration onto a piecewise linear scale set by the two threshold
 * arrays. The counting methods tally builder shops and the buildings or deposits with running
 * timers.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

import java.util.concurrent.TimeUnit;

public abstract class BuildingTimers {
    /**
     * These are the upper bounds in seconds of each band: 60, 3,600, 86,400 and 604,800. They pair
     * by index with LEVEL_THRESHOLDS.
     */
    private static final long[] DURATION_THRESHOLDS_SECONDS = {
        TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES),
        TimeUnit.SECONDS.convert(1, TimeUnit.HOURS),
        TimeUnit.SECONDS.convert(1, TimeUnit.DAYS),
        TimeUnit.SECONDS.convert(7, TimeUnit.DAYS)
    };
    private static final int[] LEVEL_THRESHOLDS = {1, 20, 260, 1000};

    /**
     * Calls have side effects, because an expired timer is completed here. Only the first timer
     * found is handled per call, in the order boost, upgrade, then training or research.
     */
    public static long getTimerRemaining(ResourceBuilding building, GameHost scene, Counters counters, boolean applyInstantSpeedup) {
        long remainingTime = 0;
        long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
        long endTime = building.getBoostEndTime();
        if (endTime > 0L) {
            remainingTime = endTime - currentTime;
            if (remainingTime <= 0L) {
                BuildingActions.completeBuild(building, counters, applyInstantSpeedup);
                remainingTime = 0L;
            }
            // The method returns even after completing, so an upgrade timer is not examined in the
            // same call.
            return remainingTime;
        }
        endTime = building.getUpgradeEndTime();
        if (endTime > 0L) {
            remainingTime = endTime - currentTime;
            if (remainingTime <= 0L) {
                BuildingUpgrades.completeUpgradeOrDefer(building, scene, counters, currentTime, applyInstantSpeedup);
                remainingTime = 0L;
            }
            return remainingTime;
        }
        // Training/Research is dispatched by building type
        switch (building.getBuildingStats()) {
            case BARRACKS: {
                // Barracks hand the whole job to UnitTraining.completeUnits, whose result is
                // returned as the remaining time.
                return UnitTraining.completeUnits(building, scene, counters, currentTime, applyInstantSpeedup);
            }
            case TRAINING_GROUNDS: {
                // The research time is kept on the scene, not on the building; a zero value falls
                // out of the switch and gives 0.
                endTime = scene.getElapsedTime();
                if (endTime > 0L) {
                    remainingTime = endTime - currentTime;
                    if (remainingTime <= 0L) {
                        ResearchActions.completeResearch(building, scene, currentTime, applyInstantSpeedup);
                        remainingTime = 0L;
                    }
                    return remainingTime;
                }
            }
        }
        return 0L;
    }

    public static long diffMillis(long future, long past) {
        return future - past;
    }

    /**
     * Converts a duration in milliseconds into points, using the number of seconds:
     * up to a minute gives 1,
     * a minute to an hour maps to 1-20,
     * an hour to a day maps to 20-260,
     * beyond a day the points grow from 260, reaching 1000 at seven days.
     */
    public static int getPointsForDuration(long millis) {
        // Milliseconds are truncated to whole seconds, so anything under 1000 ms, and any negative
        // value, scores 0.
        long seconds = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);
        int pts = 0;
        if (seconds > 0) {
            if (seconds <= DURATION_THRESHOLDS_SECONDS[0]) {
                // At or below the first threshold, count it as 1
                pts = 1;
            } else if (seconds <= DURATION_THRESHOLDS_SECONDS[1]) {
                // Above the first threshold, up to the second
                final long lower = DURATION_THRESHOLDS_SECONDS[0];
                final long upper = DURATION_THRESHOLDS_SECONDS[1];
                final int range = LEVEL_THRESHOLDS[1] - LEVEL_THRESHOLDS[0];
                long amount = seconds - lower;
                // Seconds per point are (3,600 − 60) / 19 = 186 with integer division, so 600
                // seconds gives 1 + 540/186 = 3.
                long conversion = (upper - lower) / range;
                pts = LEVEL_THRESHOLDS[0] + (int) Math.floor((amount / conversion));
            } else if (seconds <= DURATION_THRESHOLDS_SECONDS[2]) {
                // Above the second threshold, up to the third
                final long lowerInt = DURATION_THRESHOLDS_SECONDS[1];
                final long upperInt = DURATION_THRESHOLDS_SECONDS[2];
                final long lowerLevel = LEVEL_THRESHOLDS[1];
                final long upperLevel = LEVEL_THRESHOLDS[2];
                long secondsBasis = seconds - lowerInt;
                long levelBasis = upperLevel - lowerLevel;
                // Here (86,400 − 3,600) / 240 = 345 seconds per point, so 7,200 seconds gives 20 +
                // 3,600/345 = 30.
                pts = (int) Math.floor(lowerLevel + (secondsBasis / ((upperInt - lowerInt) / levelBasis)));
            } else {
                // Above the third threshold
                final long lowerInt = DURATION_THRESHOLDS_SECONDS[2];
                final long upperInt = DURATION_THRESHOLDS_SECONDS[3];
                final long lowerLevel = LEVEL_THRESHOLDS[2];
                final long upperLevel = LEVEL_THRESHOLDS[3];
                long rawBasis = upperInt - lowerInt;
                long secondsBasis = upperLevel - lowerLevel;
                long rawSeconds = seconds - lowerInt;
                // Here (604,800 − 86,400) / 740 = 700 seconds per point, so seven days gives
                // 1,000. Nothing clamps above that: eight days gives 260 + 604,800/700 = 1,124.
                pts = (int) lowerLevel + (int) Math.floor(rawSeconds / (rawBasis / secondsBasis));
            }
        }
        return pts;
    }

    public static int countBuilderShops(GameHost scene) {
        int count = 0;
        for (ResourceBuilding building : (Iterable<ResourceBuilding>) scene.getEntities()) {
            switch (building.getBuildingStats()) {
                case BUILDER_SHOP:
                    ++count;
                    break;
            }
        }
        return count;
    }

    public static int countIdleBuilders(GameHost scene) {
        // Idle builders are builder shops minus busy work. A building with an upgrade or boost end
        // time counts once, even with both set. Each deposit being cleared adds one more. The
        // result goes negative when the work outnumbers the shops.
        int busyBuilderCount = 0;
        int totalBuilderCount = 0;
        for (ResourceBuilding building : (Iterable<ResourceBuilding>) scene.getEntities()) {
            switch (building.getBuildingStats()) {
                case BUILDER_SHOP:
                    ++totalBuilderCount;
                    break;
            }
            if (building.getUpgradeEndTime() > 0L) {
                ++busyBuilderCount;
            } else if (building.getBoostEndTime() > 0L) {
                ++busyBuilderCount;
            }
        }
        for (Deposit depo : (Iterable<Deposit>) scene.getSceneObjects()) {
            if (depo.getClearEndTime() > 0L) {
                ++busyBuilderCount;
            }
        }
        return totalBuilderCount - busyBuilderCount;
    }
}
