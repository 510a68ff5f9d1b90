/*
 * Carries one ability activation: the casting building, the ability's ResourceType, a level and a
 * slot number. Listeners read these through the getters, and the event is filled through the
 * four-argument constructor or the setters.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

public class AbilityUseEvent extends PoolableEvent {
  private ResourceBuilding caster;
  private ResourceType ability;
  private int level;
  private int slot;

  public AbilityUseEvent() {
  }

  public AbilityUseEvent(ResourceBuilding caster, ResourceType ability, int level, int slot) {
    this.setCaster(caster);
    this.setAbility(ability);
    this.setLevel(level);
    this.setSlot(slot);
  }

  public ResourceBuilding getCaster() {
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

  public void setCaster(ResourceBuilding caster) {
    this.caster = caster;
  }

  /**
   * Drops the caster and ability references so a reused instance holds no world objects; level and
   * slot keep their last values until they are set again.
   */
  public void reset() {
    this.caster = null;
    this.ability = null;
  }
}
