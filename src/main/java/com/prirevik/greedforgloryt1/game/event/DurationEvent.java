package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameObject;

public class DurationEvent extends PoolableEvent {
  private GameObject target;
  private float duration;

  public DurationEvent() {
  }

  public GameObject getTarget() {
    return this.target;
  }

  public float getDuration() {
    return this.duration;
  }

  public void setDuration(float duration) {
    this.duration = duration;
  }

  public void setTarget(GameObject target) {
    this.target = target;
  }

  public void reset() {
    this.target = null;
  }
}
