package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameObject;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

public class AbilityUseEvent extends PoolableEvent {
  private GameObject caster;
  private ResourceType ability;
  private int level;
  private int slot;

  public AbilityUseEvent() {
  }

  public AbilityUseEvent(GameObject caster, ResourceType ability, int level, int slot) {
    this.setCaster(caster);
    this.setAbility(ability);
    this.setLevel(level);
    this.setSlot(slot);
  }

  public GameObject getCaster() {
    return this.caster;
  }

  public ResourceType getAbility() {
    return this.ability;
  }

  public int getLevel() {
    return this.level;
  }

  public int getSlot() {
    return this.slot;
  }

  public void setSlot(int slot) {
    this.slot = slot;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setAbility(ResourceType ability) {
    this.ability = ability;
  }

  public void setCaster(GameObject caster) {
    this.caster = caster;
  }

  public void reset() {
    this.caster = null;
    this.ability = null;
  }
}
