package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameObject;

public class TargetEvent extends PoolableEvent {
  private GameObject target;

  public TargetEvent() {
  }

  public GameObject getTarget() {
    return this.target;
  }

  public void setTarget(GameObject target) {
    this.target = target;
  }

  public void reset() {
    this.target = null;
  }
}
