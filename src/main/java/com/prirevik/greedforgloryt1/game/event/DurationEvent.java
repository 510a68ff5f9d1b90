/*
 * Carries a target building and a float duration. EventFactory.createDurationEvent obtains an
 * instance and sets both values.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

public class DurationEvent extends PoolableEvent {
  private ResourceBuilding target;
  private float duration;

  public DurationEvent() {
  }

  public ResourceBuilding getTarget() {
    return this.target;
  }

  public float getDuration() {
    return this.duration;
  }

  public void setDuration(float duration) {
    this.duration = duration;
  }

  public void setTarget(ResourceBuilding target) {
    this.target = target;
  }

  /**
   * Clears the target; the duration stays until it is set again.
   */
  public void reset() {
    this.target = null;
  }
}
