/*
 * Carries a building and an enabled flag, both readable by listeners. Either the constructor or
 * the setters fill them.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

public class ToggleEvent extends PoolableEvent {
  private ResourceBuilding unit;
  private boolean enabled;

  public ToggleEvent() {
  }

  public ToggleEvent(ResourceBuilding unit, boolean enabled) {
    this.setUnit(unit);
    this.setEnabled(enabled);
  }

  public ResourceBuilding getUnit() {
    return this.unit;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setUnit(ResourceBuilding unit) {
    this.unit = unit;
  }

  /**
   * Clears only the building reference; enabled keeps its last value until it is set again.
   */
  public void reset() {
    this.unit = null;
  }
}
