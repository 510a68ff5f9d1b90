/*
 * Sets up and settles the loot of an attacked city. refreshProduction (multiplayer) or
 * applyLootPenalty (single-player level) first gives each loot-bearing building a
 * CombatBuildingExtra deposit registered in the CityState and records the city's starting gold and
 * iron totals. During the attack, collectBuildingYield draws from those deposits into the player's
 * counters, and the onBuilding handlers raise the counted share and the pending star count. A
 * battle or match record is held in a static field from its start method until its finish method
 * fills it in, sends it through the network messenger and clears it, so each start must come
 * before the matching finish.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.CityState;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.AttackMessage;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.CombatBuildingExtra;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.SinglePlayerAttack;

import java.util.concurrent.TimeUnit;

public abstract class ResourceEconomy {

   /**
    * Battle record being built between startBattleRecord and finishBattleRecord. While it is null,
    * recordBattlePlacement and finishBattleRecord do nothing.
    */
   private static AttackMessage pendingBattleRecord;
   /**
    * Single-player match record being built between startMatchRecord and finishMatchRecord. While
    * it is null, the match placement and finish methods do nothing.
    */
   private static SinglePlayerAttack pendingMatchRecord;


   /**
    * 150 seconds expressed in milliseconds, which is 150000.
    */
   public static final long COLLECT_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(
      150L, TimeUnit.SECONDS);


   /**
    * Builds multiplayer loot. Hoards and pits share a quarter of each counter amount above 1000,
    * capped at 199000, in proportion to their capacity. Mines and quarries offer half of their
    * ready production, and the town center holds up to the first 1000 of each resource.
    */
   public static void refreshProduction(CityState city, Counters counters, Counters topBase, int matchTier, long updateTime) {
      // productionMultiplier returns 1.0 for any input, so boost leaves every yield unchanged.
      float boost = productionMultiplier(matchTier, city.getScore());
      float bonus = 0.5F;
      // Example: getLevel() of 5000 gives (5000 - 1000) * 0.25 = 1000 gold for all hoards
      // together. Any value of 1000 or less gives 0, and the 199000 cap is reached at 797000.
      float goldYield = Math.min(Math.max(counters.getLevel() - 1000, 0) * 0.25F, 199000.0F) * boost;
      float rubyYield = Math.min(Math.max(counters.getXp() - 1000, 0) * 0.25F, 199000.0F) * boost;
      int totalRubyCap = 0;
      int totalGemCap = 0;
      int laddercount = 0;

      // The first pass only sums hoard and pit capacities, which are needed as divisors below, and
      // counts the buildings that take up storage.
      for (ResourceBuilding building : city.getEntities()){
            BuildingType stats = building.getBuildingStats();
            if (stats == BuildingType.GOLD_HOARD) {
               totalGemCap += BuildingStats.getCapacity(stats, building.getLevel2());
            } else if (stats == BuildingType.IRON_PIT) {
               totalRubyCap += BuildingStats.getCapacity(stats, building.getLevel2());
            }
            laddercount += storageCost(building);
      }

      // Every building except walls adds one to this total.
      city.setTotal(laddercount);
      float goldLoot = 0.0F;
      float ironLoot = 0.0F;
      CombatBuildingExtra bld;

      for (ResourceBuilding building : city.getEntities()){

         // Building types without a case get no deposit, so nothing can be collected from them.
         switch (building.getBuildingStats()) {
            case GOLD_MINE:
               bld = new CombatBuildingExtra();
               bld.buildingId = building.getId();
               // Half of the mine's ready production is lootable; for example, 40 ready units give
               // 20 gold.
               bld.goldTotal = bonus * boost * BuildingProduction.getReadyCount(building, updateTime);
               bld.goldRemaining = bld.goldTotal;
               goldLoot += bld.goldRemaining;
               city.putPlacedBuilding(building, bld);
               break;
            case GOLD_HOARD:
               bld = new CombatBuildingExtra();
               bld.buildingId = building.getId();
               // This is a share proportional to capacity. With hoards of capacity 1000 and 3000
               // and a goldYield of 1000, they hold 250 and 750.
               bld.goldTotal = BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2()) * goldYield / totalGemCap;
               bld.goldRemaining = bld.goldTotal;
               goldLoot += bld.goldRemaining;
               city.putPlacedBuilding(building, bld);
               break;
            case IRON_PIT:
               bld = new CombatBuildingExtra();
               bld.buildingId = building.getId();
               bld.ironTotal = BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2()) * rubyYield / totalRubyCap;
               bld.ironRemaining = bld.ironTotal;
               ironLoot += bld.ironRemaining;
               city.putPlacedBuilding(building, bld);
               break;
            case IRON_QUARRY:
               bld = new CombatBuildingExtra();
               bld.buildingId = building.getId();
               bld.ironTotal = bonus * boost * BuildingProduction.getReadyCount(building, updateTime);
               bld.ironRemaining = bld.ironTotal;
               ironLoot += bld.ironRemaining;
               city.putPlacedBuilding(building, bld);
               break;
            case TOWN_CENTER:
               bld = new CombatBuildingExtra();
               bld.buildingId = building.getId();
               // This takes the first 1000 of each amount, which is the part that the hoard and
               // pit formula above leaves out.
               bld.goldTotal = (float) Math.min(counters.getLevel(), 1000);
               bld.ironTotal = (float) Math.min(counters.getXp(), 1000);
               bld.goldRemaining = bld.goldTotal;
               bld.ironRemaining = bld.ironTotal;
               goldLoot += bld.goldRemaining;
               ironLoot += bld.ironRemaining;
               city.putPlacedBuilding(building, bld);
               break;
            default:
               break;
         }
      }

      // The row and column counts keep the starting totals, while scrollX and scrollY are lowered
      // by every collection; finishBattleRecord and finishMatchRecord take the difference as the
      // amount stolen.
      city.setRowCount((int)goldLoot);
      city.setColumnCount((int)ironLoot);
      city.setScrollX((float)((int)goldLoot));
      city.setScrollY((float)((int)ironLoot));
      // Previews the rating change, with topBase passed as own and counters passed as record.
      city.setSpeed(Math.round(ratingChange(topBase, counters)));
   }

   /**
    * Builds single-player loot from the level's rewards reduced by the given factors. The first
    * 1000 of each resource goes to the orc stronghold, and the rest is split among hoards and pits
    * by capacity. Any amount beyond their combined capacity goes back to the stronghold.
    */
   public static void applyLootPenalty(CityState city, LevelData levelData, float goldFactor, float rubyFactor) {
      // Example: a goldReward of 8000 with goldFactor 0.25 leaves 6000.
      int rawGold = (int)((float)levelData.goldReward.intValue() * (1.0F - goldFactor));
      int rawRuby = (int)((float)levelData.ironReward.intValue() * (1.0F - rubyFactor));
      city.setRowCount(rawGold);
      city.setColumnCount(rawRuby);
      city.setScrollX((float)rawGold);
      city.setScrollY((float)rawRuby);
      int allocGold = Math.min(rawGold, 1000);
      int allocRuby = Math.min(rawRuby, 1000);
      int extraGold = rawGold - allocGold;
      int extraRuby = rawRuby - allocRuby;
      int totalRubyCap = 0;
      int totalGemCap = 0;
      int laddercount = 0;

      for (ResourceBuilding building : city.getEntities()) {
         BuildingType stats = building.getBuildingStats();
         if (stats == BuildingType.GOLD_HOARD) {
            totalGemCap += BuildingStats.getCapacity(stats, building.getLevel2());
         } else if (stats == BuildingType.IRON_PIT) {
            totalRubyCap += BuildingStats.getCapacity(stats, building.getLevel2());
         }
         laddercount += storageCost(building);
      }
      city.setTotal(laddercount);
      // Example: a rawGold of 5000 gives an alloc of 1000 and an extra of 4000. With a total hoard
      // capacity of 3000, the overflow is 1000, so the stronghold gets 2000 and the hoards share
      // 3000.
      int overflowGold = extraGold - totalGemCap;
      int overflowRuby = extraRuby - totalRubyCap;

      if (overflowGold > 0) {
         allocGold += overflowGold;
         extraGold -= overflowGold;
      }
      if (overflowRuby > 0) {
         extraRuby -= overflowRuby;
         allocRuby += overflowRuby;
      }

      for (ResourceBuilding building : city.getEntities()) {
         switch (building.getBuildingStats()) {
            case GOLD_HOARD:
            {
               CombatBuildingExtra deposit = new CombatBuildingExtra();
               deposit.buildingId = building.getId();
               // The capacity times the extra amount is computed as an int, then divided as a
               // float by the total hoard capacity.
               deposit.goldTotal = (float) (BuildingStats.getCapacity(
                  building.getBuildingStats(), building.getLevel2()) * extraGold)
                  / totalGemCap;
               deposit.goldRemaining = deposit.goldTotal;
               city.putPlacedBuilding(building, deposit);
               break;
            }
            case IRON_PIT:
            {
               CombatBuildingExtra deposit = new CombatBuildingExtra();
               deposit.buildingId = building.getId();
               deposit.ironTotal = (float) (BuildingStats.getCapacity(
                  building.getBuildingStats(), building.getLevel2()) * extraRuby)
                  / totalRubyCap;
               deposit.ironRemaining = deposit.ironTotal;
               city.putPlacedBuilding(building, deposit);
               break;
            }
            // The stronghold deposit holds both resources: the first 1000 of each plus any
            // overflow.
            case ORC_STRONGHOLD:
            {
               CombatBuildingExtra deposit = new CombatBuildingExtra();
               deposit.buildingId = building.getId();
               deposit.goldTotal = (float) allocGold;
               deposit.goldRemaining = deposit.goldTotal;
               deposit.ironTotal = (float) allocRuby;
               deposit.ironRemaining = deposit.ironTotal;
               city.putPlacedBuilding(building, deposit);
               break;
            }
            default:
               break;
         }
      }
   }

   /**
    * Recomputes the same non-wall building count that refreshProduction and applyLootPenalty
    * store.
    */
   public static void recalcStorageCapacity(CityState city) {
      int total = 0;
      for (ResourceBuilding building : city.getEntities()) {
         total += storageCost(building);
      }
      city.setTotal(total);
   }

   /**
    * Ignores both arguments and always returns 1.0.
    */
   public static float productionMultiplier(int type, int cap) {
      return 1.0F;
   }


   /**
    * Multiplayer handler that counts one more building. Pending becomes the record's star count:
    * it rises by one for a town center and by one when the fill ratio crosses 0.5, and it is set
    * to 3 once the ratio reaches 1.0. A town center also adds its getLevel2() value as experience.
    */
   public static void onBuildingAdded(CityState city, ResourceBuilding building, Counters counters, Counters topBase, boolean debug) {
      float prevFill = city.getFillRatio();
      city.setCount(city.getCount() + storageCost(building));
      float curFill = city.getFillRatio();

      if (building.getBuildingStats() == BuildingType.TOWN_CENTER) {
         city.setPending(city.getPending() + 1);
         ExperienceLevels.addExperience(counters, building.getLevel2());
      }

      // Example: a fill going from 0.45 to 0.52 adds a star; a fill going from 0.52 to 0.60 does
      // not.
      if (prevFill < 0.5F && curFill >= 0.5F) {
         city.setPending(city.getPending() + 1);
      }

      // Pending is set to 3 before the battle is finished so that a fully counted city records
      // three stars.
      if (curFill >= 1.0F) {
         city.setPending(3);
      }

      if (curFill >= 1.0F) {
         // The record is finished as not surrendered, and the debug argument becomes its victory
         // field.
         finishBattleRecord(city, counters, topBase, false, debug);
      }

   }

   /**
    * Walls cost 0, so they never change the count or the fill ratio; every other type costs 1.
    */
   public static int storageCost(ResourceBuilding building) {
      return building.getBuildingStats() == BuildingType.WALL ? 0 : 1;
   }

   /**
    * Applies the same count and star rules as onBuildingAdded, but gives no experience and never
    * finishes a record.
    */
   public static void onBuildingPlaced(CityState city, ResourceBuilding building) {
      float prevFill = city.getFillRatio();
      city.setCount(city.getCount() + storageCost(building));
      float curFill = city.getFillRatio();
      if (building.getBuildingStats() == BuildingType.TOWN_CENTER) {
         city.setPending(city.getPending() + 1);
      }
      if (prevFill < 0.5F && curFill >= 0.5F) {
         city.setPending(city.getPending() + 1);
      }

      if (curFill >= 1.0F) {
         city.setPending(3);
      }

   }

   /**
    * Single-player variant: the orc stronghold earns the extra star, and a fill ratio of 1.0
    * finishes the match record with the given reward data.
    */
   public static void onOrcStrongholdPlaced(CityState city, ResourceBuilding building, Counters counters, LevelStatus levelStatus, int diamondReward, int goldCap, int rubyCap, int matchnum, int matchTier) {
      float prevFill = city.getFillRatio();
      city.setCount(city.getCount() + storageCost(building));
      float curFill = city.getFillRatio();

      if (building.getBuildingStats() == BuildingType.ORC_STRONGHOLD) {
         city.setPending(city.getPending() + 1);
      }

      if (prevFill < 0.5F && curFill >= 0.5F) {
         city.setPending(city.getPending() + 1);
      }

      if (curFill >= 1.0F) {
         city.setPending(3);
      }

      if (curFill >= 1.0F) {
         finishMatchRecord(city, counters, levelStatus, diamondReward, goldCap, rubyCap, matchnum, matchTier, false);
      }

   }

   /**
    * Moves a share of a building's loot into the counters and returns the whole units collected. A
    * negative health is added to amount, and the result is divided by the slot count. Example: an
    * amount of 0.3 with health -0.1 becomes 0.2, and with 2 slots 0.1 of each deposit total is
    * taken.
    */
   public static int collectBuildingYield(ResourceBuilding building, CityState city, float amount, Counters counters, int goldCap, int rubyCap) {
      int am = 0;
      float yieldAmount = 0.0F;

      if (building.getHealth() < 0.0F) {
         amount += building.getHealth();
      }

      amount /= building.getSlotCount();
      CombatBuildingExtra deposit;

      switch (building.getBuildingStats()) {
         case IRON_QUARRY:
         case IRON_PIT:
            deposit = city.getPlacedBuilding(building);
            yieldAmount = amount * deposit.ironTotal;
            am += collectIron(city, counters, deposit, yieldAmount, rubyCap);
            break;
         case GOLD_MINE:
         case GOLD_HOARD:
            deposit = city.getPlacedBuilding(building);
            // When no deposit is registered, yieldAmount stays 0, and collectGold checks for the
            // null deposit before changing it.
            if (deposit != null) {
               yieldAmount = amount * deposit.goldTotal;
            }
            am += collectGold(city, counters, deposit, yieldAmount, goldCap);
            break;
         case TOWN_CENTER:
            deposit = city.getPlacedBuilding(building);
            am += collectGold(city, counters, deposit, amount * deposit.goldTotal, goldCap);
            am += collectIron(city, counters, deposit, amount * deposit.ironTotal, rubyCap);
            break;
         case ORC_STRONGHOLD:
            deposit = city.getPlacedBuilding(building);
            am += collectGold(city, counters, deposit, amount * deposit.goldTotal, goldCap);
            am += collectIron(city, counters, deposit, amount * deposit.ironTotal, rubyCap);
      }

      return am;
   }

   /**
    * Takes gold out of the city's remaining loot and the deposit. Fractions carry over through the
    * city's zoom value. Example: 2.7 collects 2 and leaves 0.7; a following 1.5 collects 1 + 1 = 2
    * and leaves 0.2. The capped new total goes to spendGems.
    */
   private static int collectGold(CityState city, Counters counters, CombatBuildingExtra building, float amount, int iron) {
      city.setScrollX(city.getScrollX() - amount);

      if (building != null) {
         building.goldRemaining -= amount;
      }

      int left = (int)Math.floor(amount);
      float remain = amount - left + city.getZoom();
      if (remain >= 1.0F) {
         remain -= 1.0F;
         left += 1;
      }

      city.setZoom(remain);
      // counters.getLevel() plus the whole units, limited by the cap parameter, is passed on.
      counters.spendGems(Math.min(counters.getLevel() + left, iron), new String[0]);
      return left;
   }

   /**
    * Mirrors collectGold for iron: it lowers scrollY and ironRemaining, carries fractions in the
    * city's tilt value, and passes getXp() plus the units, capped, to spendCoins.
    */
   private static int collectIron(CityState city, Counters counters, CombatBuildingExtra building, float amount, int gold) {
      city.setScrollY(city.getScrollY() - amount);
      building.ironRemaining -= amount;
      int left = (int)Math.floor(amount);
      float remain = amount - left + city.getTilt();
      if (remain >= 1.0F) {
         remain -= 1.0F;
         left += 1;
      }

      city.setTilt(remain);
      counters.spendCoins(Math.min(counters.getXp() + left, gold), new String[0]);
      return left;
   }

   /**
    * Clears the counters' last update time and starts a new battle record with the server start
    * time, a local start time and the given id. Any unfinished record is replaced.
    */
   public static void startBattleRecord(long sstart, long lstart, Counters counters) {
      if (counters.getLastUpdate() != 0L) {
         counters.setLastUpdate(0L);
      }
      pendingBattleRecord = new AttackMessage();
      pendingBattleRecord.serverStartTime.setTime(sstart);
      pendingBattleRecord.localStartTime.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
      pendingBattleRecord.id = lstart;
   }

   /**
    * Starts a match record keyed by the enemy name, stamped with the current relative time.
    */
   public static void startMatchRecord(String enemy) {
      pendingMatchRecord = new SinglePlayerAttack();
      pendingMatchRecord.nameKey = enemy;
      pendingMatchRecord.combatStartTime.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
   }

   /**
    * Fills in the pending battle record from the city state, computes the diamond change, applies
    * it, sends the record and clears the field, so a second call does nothing.
    */
   public static void finishBattleRecord(CityState city, Counters counters, Counters topBase, boolean gemLend, boolean spellFlag) {
      if (pendingBattleRecord != null) {
         pendingBattleRecord.localEndTime.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
         pendingBattleRecord.fillRatio = city.getFillRatio();
         pendingBattleRecord.surrendered = gemLend;
         pendingBattleRecord.goldStolen = (int) (city.getRowCount() - city.getScrollX());
         pendingBattleRecord.ironStolen = (int) (city.getColumnCount() - city.getScrollY());
         pendingBattleRecord.stars = city.getPending();
         pendingBattleRecord.victory = spellFlag;
         for(CombatBuildingExtra building : city.getBuildings()) {
            pendingBattleRecord.combatBuildingExtras.add(building);
         }
         if (0 < city.getPending()) {
            // With stars, the gain is the rating change scaled by stars over 3. With equal gems,
            // ratingChange is about 16.98, so 3 stars give 17 and 1 star gives round(5.66) = 6.
            pendingBattleRecord.diamondsWon = Math.round(ratingChange(counters, topBase) * city.getPending() / 3.0F);
         } else {
            // With no stars, the loss is the opponent-side rating change times normalizedRating.
            // At 500 gems this is -round(0.5 * 16.98) = -8.
            pendingBattleRecord.diamondsWon = -Math.round(normalizedRating(counters) * ratingChange(topBase, counters));
         }
         // The new total is the current getGems() plus the change, never less than 0.
         counters.addLevel(Math.max(0, counters.getGems() + pendingBattleRecord.diamondsWon.intValue()));
         // The city stores the battle duration in milliseconds and the number of placements
         // recorded.
         city.setStartTime(pendingBattleRecord.localEndTime.getTime() - pendingBattleRecord.localStartTime.getTime());
         city.setCapacity(pendingBattleRecord.placements.size());
         city.setSpeed(pendingBattleRecord.diamondsWon.intValue());
         ((MainGame)Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(pendingBattleRecord);
         pendingBattleRecord = null;
      }
   }

   /**
    * Fills in and sends the pending match record. It then updates the level status: the best star
    * count, the cumulative fraction of gold and iron stolen, the rewards still left, and the
    * diamonds still available.
    */
   public static void finishMatchRecord(CityState city, Counters counters, LevelStatus levelStatus, int diamondReward, int goldCap, int rubyCap, int matchnum, int matchTier, boolean gemLend) {
      if (pendingMatchRecord != null) {
         pendingMatchRecord.combatEndTime.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
         pendingMatchRecord.damageDone = city.getFillRatio();
         pendingMatchRecord.didSurrender = gemLend;
         pendingMatchRecord.diamondsWon = starBonus(city.getPending(), levelStatus.stars.intValue(), diamondReward);
         counters.trackEvent(counters.getCoins() + pendingMatchRecord.diamondsWon.intValue(), new String[0]);
         pendingMatchRecord.goldStolen = (int) (city.getRowCount() - city.getScrollX());
         pendingMatchRecord.ironStolen = (int) (city.getColumnCount() - city.getScrollY());
         pendingMatchRecord.stars = city.getPending();
         for (CombatBuildingExtra building : city.getBuildings()) {
            pendingMatchRecord.combatBuildingExtras.add(building);
         }
         city.setStartTime(pendingMatchRecord.combatEndTime.getTime() - pendingMatchRecord.combatStartTime.getTime());
         city.setCapacity(pendingMatchRecord.placements.size());
         levelStatus.stars = Math.max(levelStatus.stars.intValue(), city.getPending());
         // Fractions accumulate over attempts. Example: a goldCap of 10000 and 2500 stolen add
         // 0.25, so goldReward becomes 7500.
         levelStatus.goldPercentageStolen += (pendingMatchRecord.goldStolen / (float) goldCap);
         levelStatus.ironPercentageStolen += (pendingMatchRecord.ironStolen / (float) rubyCap);
         levelStatus.goldReward = (int) ((float) goldCap * (1.0F - levelStatus.goldPercentageStolen));
         levelStatus.ironReward = (int) ((float) rubyCap * (1.0F - levelStatus.ironPercentageStolen));
         // This uses the new best, so it gives the diamonds that three stars would still pay.
         levelStatus.diamondReward = starBonus(3, levelStatus.stars.intValue(), diamondReward);
         ((MainGame)Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(pendingMatchRecord);
         pendingMatchRecord = null;
      }
   }

   /**
    * Returns the diamonds for stars beyond the previous best, with each star worth a third of the
    * reward rounded down. No new stars give 0.
    */
   public static int starBonus(int pendingStars, int remainingStars, int rewardAtFullPending) {
      int starsEarned = pendingStars - remainingStars;
      int rating;
      if (starsEarned > 0) {
         if (starsEarned == 3) {
            // all three stars earned at once: full reward
            rating = rewardAtFullPending;
         } else if (pendingStars == 3) {
            // Reaching three stars pays the remainder, including the rounding. Example: a reward
            // of 100 with 1 star already earned gives 100 - 33 = 67.
            rating = rewardAtFullPending - ((int) (rewardAtFullPending / 3.0F)) * remainingStars;
         } else {
            // Example: a reward of 100 with 2 new stars and fewer than 3 in total gives 2 * 33 =
            // 66.
            rating = starsEarned * ((int) (rewardAtFullPending / 3.0F));
         }
      } else {
         rating = 0;
      }

      return rating;
   }


   /**
    * Adds a PLACE_UNIT action to the pending battle record, with the next id from the shared
    * CommandBatcher sequence, the grid point of the world position and a relative timestamp.
    */
   public static void recordBattlePlacement(TrainingBuilding building, Vector3 world) {
      if (pendingBattleRecord != null) {
         Action action = new Action();
         action.actionId = CommandBatcher.sequenceCounter.getAndIncrement();
         action.command = ActionType.PLACE_UNIT;
         action.elementId = building.getId();
         action.position = BuildingConverter.toGridPoint(world);
         action.time.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
         pendingBattleRecord.placements.add(action);
      }
   }

   /**
    * Adds the same kind of placement action to the pending match record.
    */
   public static void recordMatchPlacement(TrainingBuilding building, Vector3 world) {
      if (pendingMatchRecord != null) {
         Action action = new Action();
         action.actionId = CommandBatcher.sequenceCounter.getAndIncrement();
         action.command = ActionType.PLACE_UNIT;
         action.elementId = building.getId();
         action.position = BuildingConverter.toGridPoint(world);
         action.time.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
         pendingMatchRecord.placements.add(action);
      }
   }

   /**
    * A logistic curve from 15 to 25 over the gem difference of record minus own. A difference of
    * 70 gives exactly 20, a difference of 0 gives about 16.98, and large differences approach 25
    * or 15.
    */
   public static float ratingChange(Counters own, Counters record) {
      int diff = record.getGems() - own.getGems();
      float winGain = 10.0F;
      float baseGain = 15.0F;
      int inflection = 70;
      float amplitude = 50.0F;
      float change = (float) (1.0 / (Math.exp((inflection - diff) / amplitude) + 1.0)) * winGain + baseGain;
      return change;
   }

   /**
    * Gems scaled to 0..1 by dividing by 1000; for example, 400 gives 0.4, and anything above 1000
    * gives 1.0.
    */
   public static float normalizedRating(Counters counters) {
      int rating = counters.getGems();
      return rating > 1000 ? 1.0F : (float) rating / 1000.0F;
   }

   /**
    * Charges the tier's gold through ResourceCost.deduct with the label "find match". Tiers with
    * no price skip the call. ResourceCost.deduct is the source of the declared
    * ClientErrorCodeException.
    */
   public static void awardMatchGold(Counters counters, int tier) throws ClientErrorCodeException {
      int gold = goldForTier(tier);
      if (gold > 0) {
         ResourceCost.deduct(counters, ResourceType.GOLD, gold, "find match");
      }

   }

   /**
    * A fixed price table for tiers 1 to 9; every other tier costs 0.
    */
   public static int goldForTier(int tier) {
      int gold;
      switch (tier) {
         case 1:
            gold = 10;
            break;
         case 2:
            gold = 50;
            break;
         case 3:
            gold = 75;
            break;
         case 4:
            gold = 110;
            break;
         case 5:
            gold = 170;
            break;
         case 6:
            gold = 250;
            break;
         case 7:
            gold = 380;
            break;
         case 8:
            gold = 580;
            break;
         case 9:
            gold = 750;
            break;
         default:
            gold = 0;
      }

      return gold;
   }
}
