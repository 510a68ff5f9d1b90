/*
 * Pairs a Counters value with a PlayerStat. Only the PlayerStat side has a getter, so listeners
 * can read just the second value.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.PlayerStat;

public class PairEvent extends PoolableEvent {
  private Counters first;
  private PlayerStat second;

  public PairEvent() {
  }

  public PairEvent(Counters first, PlayerStat second) {
    this.setFirst(first);
    this.setSecond(second);
  }

  public PlayerStat getSecond() {
    return this.second;
  }

  public void setSecond(PlayerStat second) {
    this.second = second;
  }

  public void setFirst(Counters first) {
    this.first = first;
  }

  /**
   * Clears both references.
   */
  public void reset() {
    this.first = null;
    this.second = null;
  }
}
