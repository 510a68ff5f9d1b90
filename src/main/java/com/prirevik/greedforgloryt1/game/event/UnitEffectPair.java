package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.BuildingProperty;
import com.prirevik.greedforgloryt1.game.world.GameObject;

public class UnitEffectPair extends PoolableEvent {
  private GameObject unit;
  private BuildingProperty effect;

  public UnitEffectPair() {
  }

  public UnitEffectPair(GameObject unit, BuildingProperty effect) {
    this.setUnit(unit);
    this.setEffect(effect);
  }

  public GameObject getUnit() {
    return this.unit;
  }

  public BuildingProperty getEffect() {
    return this.effect;
  }

  public void setUnit(GameObject unit) {
    this.unit = unit;
  }

  public void setEffect(BuildingProperty effect) {
    this.effect = effect;
  }

  public void reset() {
    this.unit = null;
    this.effect = null;
  }
}
