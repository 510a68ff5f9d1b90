/*
 * Drives a building through an upgrade. canUpgrade gates startUpgrade, which charges the next
 * level's cost, collects pending output, sends builders and stores timer values on the building.
 * finishUpgrade later raises the level, grants experience, clears those timers and applies
 * per-type effects to the host. completeUpgradeOrDefer wraps finishUpgrade in a batched command
 * unless forceRemote is set, finishUpgradeWithDiamonds charges diamonds before finishing, and
 * cancelUpgrade refunds half the cost. All of these methods read and reset the building's timer
 * fields.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.localization.NotificationPrefs;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.action.dispatch.BuilderBehavior;

import java.util.Iterator;

/**
 * Static helpers for the building upgrade lifecycle: validation, start, completion (direct or as a command),
 * instant finish with diamonds, and cancellation with refund.
 */
public abstract class BuildingUpgrades {
   /**
    * Passes only when the host's score is not 1 or the building is the town center, the level is
    * below the type's max, both upgrade and boost values are zero or less, and the last collection
    * time is not after now.
    */
   public static boolean canUpgrade(ResourceBuilding building, GameHost host, long now) {
      return (host.getScore() != 1 || building.getBuildingStats() == BuildingType.TOWN_CENTER) && building.getLevel2() < BuildingStats.getMaxLevel(building.getBuildingStats()) && building.getUpgradeEndTime() <= 0L && building.getBoostEndTime() <= 0L && building.getLastCollectionTime() <= now;
   }

   public static void startUpgrade(ResourceBuilding building, GameHost host, Counters counters, long now) throws ClientErrorCodeException {
      if (!canUpgrade(building, host, now)) {
         throw new ClientErrorCodeException(ConnectionError.CANT_UPGRADE_BUILDING);
      } else {
         long upgradeTime = BuildingStats.getBuildTime(building.getBuildingStats(), building.getLevel2() + 1);
         // The required score is looked up for level+1 and checked before anything is charged or
         // changed.
         if (host.getScore() < BuildingStats.getRequiredKeepLevel(building.getBuildingStats(), building.getLevel2() + 1)) {
            throw new ClientErrorCodeException(ConnectionError.NEED_HIGHER_TOWN_CENTER_LEVEL);
         } else if (upgradeTime > 0L && BuildingTimers.countIdleBuilders(host) < 1) {
            throw new ClientErrorCodeException(ConnectionError.NO_FREE_BUILDERS);
         } else {
            BuildingActions.chargeBuildingCost(building.getBuildingStats(), building.getLevel2() + 1, counters, "upgrade");
            // Collection runs before lastCollectionTime is rewritten, so it still sees the old
            // value.
            BuildingProduction.collectResources(building, host, counters, now);
            BuilderBehavior.dispatchBuilders(building);
            // Pushing lastCollectionTime past now and setting upgradeEndTime makes canUpgrade fail
            // until the upgrade ends. upgradeEndTime holds the duration itself: now=1000 and
            // time=500 give 1500 and 500.
            building.setLastCollectionTime(now + upgradeTime);
            building.setUpgradeEndTime(upgradeTime);
            building.setBoostEndTime(0L);
            if (building.getBuildingStats() == BuildingType.TRAINING_GROUNDS) {
               long x = host.getElapsedTime();
               // A zero elapsed time leaves lastUpdate alone. Otherwise lastUpdate becomes elapsed
               // - now + duration, e.g. 2000 - 1000 + 500 = 1500.
               if (x != 0L) {
                  host.setLastUpdate(x - now + building.getUpgradeEndTime());
               }
            }

            NotificationPrefs.saveUpgrade(building);
         }
      }
   }

   public static void completeUpgradeOrDefer(ResourceBuilding building, GameHost host, Counters counters, long now, boolean forceRemote) {
      // With forceRemote, the finish runs with no command recorded. Otherwise it runs inside a
      // COMPLETE_UPGRADE command, which is committed on success. On a ClientErrorCodeException the
      // command is aborted and the error is posted to the event bus.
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
   public static void finishUpgrade(ResourceBuilding building, GameHost host, Counters counters, long now) {
      // The level is raised first, so the experience lookup and the per-type effects below use the
      // new level.
      building.setLevel(building.getLevel2() + 1);
      ExperienceLevels.addExperience(counters, BuildingStats.getExperience(building.getBuildingStats(), building.getLevel2()));
      BuilderBehavior.dispatchIdleBuilder(building);
      // The stored upgrade value is copied into timerTotalTime before both timers are cleared.
      building.setTimerTotalTime(building.getUpgradeEndTime());
      building.setLastCollectionTime(0L);
      building.setUpgradeEndTime(0L);
      if (building.getBuildingStats() == BuildingType.BARRACKS) {
         Iterator iterator = building.getUnitQueue().iterator();
         // Only the first queued unit is read. If the queue is not empty, the boost value is set
         // to now and upgradeEndTime is reused for that unit's train time.
         if (iterator.hasNext()) {
            UnitSummary summary = (UnitSummary)iterator.next();
            building.setBoostEndTime(now);
            building.setUpgradeEndTime(UnitTraining.getUnitTrainTime(summary.type, building, now));
         }
      }

      switch(building.getBuildingStats()) {
         case TOWN_CENTER:
            host.setGridWidth(building.getLevel2());
            // Only reaching exactly level 2 spends the gold and iron storage capacities.
            if (building.getLevel2() == 2) {
               counters.spendGems(BuildingProduction.getStorageCapacity(ResourceType.GOLD, host), "town hall level 2");
               counters.spendCoins(BuildingProduction.getStorageCapacity(ResourceType.IRON, host), "town hall level 2");
            }
            break;
         case BARRACKS:
            // The grid height only grows, and only when the new level exceeds the host's gold
            // value.
            if (building.getLevel2() > host.getGold()) {
               host.setGridHeight(building.getLevel2());
            }
            break;
         case WAR_CAMP:
            // Adds only the capacity gained by this level. For example, capacity 20 at level 3, 15
            // at level 2 and population 40 give 45.
            host.setMaxLevel(host.getPopulation() + (BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2()) - BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2() - 1)));
            break;
         default:
      }

      // Health is reset to the slot count after every upgrade.
      building.setHealth((float)building.getSlotCount());
      NotificationPrefs.removeUpgrade(building);
   }

   public static void finishUpgradeWithDiamonds(ResourceBuilding building, GameHost host, Counters counters, long now) throws ClientErrorCodeException {
      // Remaining time is turned into a diamond price, and a zero price skips the charge. If
      // deduct throws, finishUpgrade is never reached.
      int cost = BuildingTimers.getPointsForDuration(BuildingTimers.diffMillis(building.getUpgradeEndTime(), now));
      if (cost > 0) {
         ResourceCost.deduct(counters, ResourceType.DIAMONDS, cost, "finish upgrade", building.getBuildingStats().name(), Integer.toString(building.getLevel2() + 1));
      }

      finishUpgrade(building, host, counters, now);
      // Replaces the value that finishUpgrade copied into timerTotalTime with now.
      building.setTimerTotalTime(now);
   }

   public static void cancelUpgrade(ResourceBuilding building, GameHost host, Counters counters, long now) {
      // Does nothing unless an upgrade value is set. It refunds half of the next level's cost and
      // clears the same timers as finishUpgrade, but keeps the level.
      if (building.getUpgradeEndTime() > 0L) {
         BuildingActions.refundBuildingCost(building.getBuildingStats(), building.getLevel2() + 1, counters, 0.5F, "refund upgrade");
         BuilderBehavior.dispatchIdleBuilder(building);
         building.setLastCollectionTime(0L);
         building.setUpgradeEndTime(0L);
         building.setTimerTotalTime(now);
         NotificationPrefs.removeUpgrade(building);
      }
   }
}
