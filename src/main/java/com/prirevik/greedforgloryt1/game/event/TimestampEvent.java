/*
 * Carries a long time value; reset sets it back to 0 so a reused instance starts at zero.
 */
package com.prirevik.greedforgloryt1.game.event;

public class TimestampEvent extends PoolableEvent {
  private long time;

  public TimestampEvent() {
  }

  public TimestampEvent(long time) {
    this.setTime(time);
  }

  public long getTime() {
    return this.time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void reset() {
    this.time = 0L;
  }
}
