/*
 * Pairs a Deposit source with a count. It has no no-arg constructor, so it can only be built with
 * both values.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Deposit;

public class CountedEvent extends PoolableEvent {
  private Deposit source;
  private int count;

  public CountedEvent(Deposit source, int count) {
    this.setSource(source);
    this.count = count;
  }

  public Deposit getSource() {
    return this.source;
  }

  public int getCount() {
    return this.count;
  }

  public void setSource(Deposit source) {
    this.source = source;
  }

  /**
   * Only the source reference is cleared.
   */
  public void reset() {
    this.source = null;
  }
}
