/*
 * Adds a Squad spell to the cell, second cell and vector of VectorTargetEvent.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Squad;

public class SpellTargetEvent extends VectorTargetEvent {
  private Squad spell;

  public SpellTargetEvent() {
  }

  public Squad getSpell() {
    return this.spell;
  }

  public void setSpell(Squad spell) {
    this.spell = spell;
  }

  public void reset() {
    // Clears the inherited fields first.
    super.reset();
    this.spell = null;
  }
}
