package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameObject;

public class ToggleEvent extends PoolableEvent {
  private GameObject unit;
  private boolean enabled;

  public ToggleEvent() {
  }

  public ToggleEvent(GameObject unit, boolean enabled) {
    this.setUnit(unit);
    this.setEnabled(enabled);
  }

  public GameObject getUnit() {
    return this.unit;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setUnit(GameObject unit) {
    this.unit = unit;
  }

  public void reset() {
    this.unit = null;
  }
}
