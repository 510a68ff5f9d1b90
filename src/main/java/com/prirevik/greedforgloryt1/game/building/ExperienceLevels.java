/*
 * Adds experience to a Counters record, reading the total from getTrophies and the level from
 * getShield, and writing a level-up with setGems and the leftover with setCoins.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.game.world.Counters;

public abstract class ExperienceLevels {

   public static void addExperience(Counters counters, int amount) {
      int xp = counters.getTrophies() + amount;
      int level = counters.getShield();
      int needed = xpForLevel(level);
      // A call gains at most one level, even when the total covers several thresholds.
      if (xp >= needed) {
         ++level;
         counters.setGems(level);
         xp -= needed;
      }
      counters.setCoins(xp);
   }

   public static int xpForLevel(int level) {
      // Level 1 needs 30; level 4 needs 50 * 3 = 150.
      return level == 1 ? 30 : 50 * (level - 1);
   }

}
