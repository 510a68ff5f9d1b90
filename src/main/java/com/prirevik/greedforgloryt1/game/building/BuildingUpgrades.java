package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.state.Building;
import com.prirevik.greedforgloryt1.game.state.PlayerResources;
import com.prirevik.greedforgloryt1.game.state.Town;
import com.prirevik.greedforgloryt1.localization.NotificationPrefs;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.tracking.builders.BuilderTracker;

import java.util.Iterator;

/**
 * Static helpers for the building upgrade lifecycle: validation, start, completion (direct or as a command),
 * instant finish with diamonds, and cancellation with refund.
 */
public abstract class BuildingUpgrades {
   public static boolean canUpgrade(Building building, Town host, long now) {
      return (host.getTownCenterLevel() != 1 || building.getType() == BuildingType.TOWN_CENTER) && building.getLevel() < BuildingStats.getMaxLevel(building.getType()) && building.getUpgradeEndTime() <= 0L && building.getBoostEndTime() <= 0L && building.getReadyTime() <= now;
   }

   public static void startUpgrade(Building building, Town host, PlayerResources counters, long now) throws ClientErrorCodeException {
      if (!canUpgrade(building, host, now)) {
         throw new ClientErrorCodeException(ConnectionError.CANT_UPGRADE_BUILDING);
      } else {
         long upgradeTime = BuildingStats.getUpgradeTime(building.getType(), building.getLevel() + 1);
         if (host.getTownCenterLevel() < BuildingStats.getRequiredTownCenterLevel(building.getType(), building.getLevel() + 1)) {
            throw new ClientErrorCodeException(ConnectionError.NEED_HIGHER_TOWN_CENTER_LEVEL);
         } else if (upgradeTime > 0L && BuildingTimers.countIdleBuilders(host) < 1) {
            throw new ClientErrorCodeException(ConnectionError.NO_FREE_BUILDERS);
         } else {
            BuildingActions.chargeBuildingCost(building.getType(), building.getLevel() + 1, counters, "upgrade");
            BuildingProduction.collectResources(building, host, counters, now);
            BuilderTracker.hasNoBuilder(building);
            building.setLastCollectionTime(now + upgradeTime);
            building.setUpgradeEndTime(upgradeTime);
            building.setBoostEndTime(0L);
            if (building.getType() == BuildingType.TRAINING_GROUNDS) {
               long x = host.getLastUpdate();
               if (x != 0L) {
                  host.setLastUpdate(now - x + building.getUpgradeEndTime());
               }
            }

            NotificationPrefs.saveUpgrade(building);
         }
      }
   }

   public static void completeUpgradeOrDefer(Building building, Town host, PlayerResources counters, long now, boolean forceRemote) {
      if (forceRemote) {
         finishUpgrade(building, host, counters, now);
      } else {
         try {
            CommandBatcher.beginCommand(ActionType.COMPLETE_UPGRADE, building.getId(), null, null);
            finishUpgrade(building, host, counters, now);
            CommandBatcher.commitCommand();
         } catch (ClientErrorCodeException error) {
            CommandBatcher.abortCommand();
            EventBus.dispatchImmediately(new PayloadEvent(error));
         }
      }
   }

   // This is the method that updates the building when the upgrade is complete
   public static void finishUpgrade(Building building, Town host, PlayerResources counters, long now) {
      building.setLevel(building.getLevel() + 1);
      ExperienceLevels.addExperience(counters, BuildingStats.getExperience(building.getType(), building.getLevel()));
      BuilderTracker.assignQuiet(building);
      building.setTimerTotalTime(building.getUpgradeEndTime());
      building.setLastCollectionTime(0L);
      building.setUpgradeEndTime(0L);
      if (building.getType() == BuildingType.BARRACKS) {
         Iterator iterator = building.getTrainingQueue().iterator();
         if (iterator.hasNext()) {
            UnitSummary summary = (UnitSummary)iterator.next();
            building.setBoostEndTime(now);
            building.setUpgradeEndTime(Obstacle.getEndTime(summary.type, building, now));
         }
      }

      switch(building.getType()) {
         case TOWN_CENTER:
            host.setGridWidth(building.getLevel());
            if (building.getLevel() == 2) {
               counters.spendGems(BuildingProduction.getStorageCapacity(ResourceType.GOLD, host), "town hall level 2");
               counters.spendCoins(BuildingProduction.getStorageCapacity(ResourceType.IRON, host), "town hall level 2");
            }
            break;
         case BARRACKS:
            if (building.getLevel() > host.getGridHeight()) {
               host.setGridHeight(building.getLevel());
            }
            break;
         case WAR_CAMP:
            host.setMaxLevel(host.getMaxLevel() + (BuildingStats.getCapacity(building.getType(), building.getLevel()) - BuildingStats.getCapacity(building.getType(), building.getLevel() - 1)));
            break;
         default:
      }

      building.setHealth((float)building.getMaxHealth());
      NotificationPrefs.removeUpgrade(building);
   }

   public static void finishUpgradeWithDiamonds(Building building, Town host, PlayerResources counters, long now) throws ClientErrorCodeException {
      int cost = BuildingTimers.getPointsForDuration(BuildingTimers.diffMillis(building.getUpgradeEndTime(), now));
      if (cost > 0) {
         ResourceCost.spend(counters, ResourceType.DIAMONDS, cost, "finish upgrade", building.getType().name(), Integer.toString(building.getLevel() + 1));
      }

      finishUpgrade(building, host, counters, now);
      building.setTimerTotalTime(now);
   }

   public static void cancelUpgrade(Building building, Town host, PlayerResources counters, long now) {
      if (building.getUpgradeEndTime() > 0L) {
         BuildingActions.refundBuildingCost(building.getType(), building.getLevel() + 1, counters, 0.5F, "refund upgrade");
         BuilderTracker.assignQuiet(building);
         building.setLastCollectionTime(0L);
         building.setUpgradeEndTime(0L);
         building.setTimerTotalTime(now);
         NotificationPrefs.removeUpgrade(building);
      }
   }
}
