/*
 * Gates and applies a timed boost for gold mines, iron quarries and barracks. canBoost decides
 * eligibility from building type, upgrade state and last collection time. getBoostDuration picks
 * the length for each type. boostBuilding calls canBoost with checkResearchAndCommand false,
 * charges a diamond cost through ResourceCost.deduct, then stores currentTime plus the duration
 * through setTrainStartTime.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

import java.util.concurrent.TimeUnit;

public abstract class BuildingBoosts {
    /**
     * Six hours is 21,600,000 ms, used for gold mines and iron quarries; the 45 minutes below is
     * 2,700,000 ms, used for barracks.
     */
    private static final long LONG_BOOST_MILLIS = TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS);
    private static final long SHORT_BOOST_MILLIS = TimeUnit.MILLISECONDS.convert(45, TimeUnit.MINUTES);

    public static boolean canBoost(ResourceBuilding building, long currentTime, boolean checkResearchAndCommand) {
        boolean canBoost = false;
        switch (building.getBuildingStats()) {
            case GOLD_MINE:
            case IRON_QUARRY:
            case BARRACKS:
                // With checkResearchAndCommand true the last-collection check is skipped; in both
                // cases a nonzero upgrade end time blocks the boost. Any other building type falls
                // through with canBoost false.
                if ((checkResearchAndCommand || building.getLastCollectionTime() < currentTime) && building.getUpgradeEndTime() == 0) {
                    canBoost = true;
                }
                break;
        }
        return canBoost;
    }

    public static long getBoostDuration(ResourceBuilding building) {
        // -1 is left for every type outside the three cases, the same types canBoost rejects.
        long duration = -1;
        switch (building.getBuildingStats()) {
            case GOLD_MINE:
            case IRON_QUARRY:
                duration = LONG_BOOST_MILLIS;
                break;
            case BARRACKS:
                duration = SHORT_BOOST_MILLIS;
                break;
        }
        return duration;
    }

    public static void boostBuilding(ResourceBuilding fromBuilding, Counters counters, long currentTime) throws ClientErrorCodeException {
        if (!canBoost(fromBuilding, currentTime, false)) {
            throw new ClientErrorCodeException(ConnectionError.CANT_BOOST_BUILDING);
        } else {
            // The cost is looked up by type and getLevel2, and it is deducted before the end time
            // is written.
            int cost = BuildingStats.getBoostCost(fromBuilding.getBuildingStats(), fromBuilding.getLevel2());
            ResourceCost.deduct(counters, ResourceType.DIAMONDS, cost, "boost", fromBuilding.getBuildingStats().name());
            // The stored value is an absolute time: for barracks, currentTime 1,000 gives
            // 2,701,000.
            fromBuilding.setTrainStartTime(getBoostDuration(fromBuilding) + currentTime);
        }
    }
}
