/*
 * Holds a single target building. It is created through EventFactory.createTargetEvent, which sets
 * the target after obtaining the instance.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

public class TargetEvent extends PoolableEvent {
  private ResourceBuilding target;

  public TargetEvent() {
  }

  public ResourceBuilding getTarget() {
    return this.target;
  }

  public void setTarget(ResourceBuilding target) {
    this.target = target;
  }

  public void reset() {
    this.target = null;
  }
}
