/*
 * Event pairing a building with a BuildingProperty effect, both exposed through getters. It
 * extends PoolableEvent, so it can be passed to EventBus.dispatch like the other events.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.BuildingProperty;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

public class UnitEffectPair extends PoolableEvent {
  private ResourceBuilding unit;
  private BuildingProperty effect;

  public UnitEffectPair() {
  }

  public UnitEffectPair(ResourceBuilding unit, BuildingProperty effect) {
    this.setUnit(unit);
    this.setEffect(effect);
  }

  public ResourceBuilding getUnit() {
    return this.unit;
  }

  public BuildingProperty getEffect() {
    return this.effect;
  }

  public void setUnit(ResourceBuilding unit) {
    this.unit = unit;
  }

  public void setEffect(BuildingProperty effect) {
    this.effect = effect;
  }

  /**
   * Drops both references so a reused instance holds none of them.
   */
  public void reset() {
    this.unit = null;
    this.effect = null;
  }
}
