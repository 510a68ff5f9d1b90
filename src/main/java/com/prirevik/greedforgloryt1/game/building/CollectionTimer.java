/*
 * Returns the milliseconds left before a deposit's clearing ends, measured on the
 * ClockOffset-relative clock. An end time of zero or less means no clearing is running, and the
 * method returns zero.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

public abstract class CollectionTimer {
   public static long remainingTime(Deposit deposit, GameHost host, Counters counters, boolean notify) {
      long now = ClockOffset.toRelativeTime(System.currentTimeMillis());
      long endTime = deposit.getClearEndTime();
      long remaining;
      if (endTime > 0L) {
         remaining = endTime - now;
         if (remaining <= 0L) {
            // An expired timer completes the clear here, using the same now value, and then
            // reports zero.
            ObstacleActions.completeClearObstacle(deposit, host, counters, now, notify, -1);
            remaining = 0L;
         }
      } else {
         remaining = 0L;
      }
      return remaining;
   }
}
