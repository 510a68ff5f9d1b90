/*
 * Event holding one Placeable cell, and the base class for ApplyEvent, RemoveEvent and
 * VectorTargetEvent.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Placeable;

public class CellEvent extends PoolableEvent {
  private Placeable cell;

  public CellEvent() {
  }

  public Placeable getCell() {
    return this.cell;
  }

  public void setCell(Placeable cell) {
    this.cell = cell;
  }

  public void reset() {
    this.cell = null;
  }
}
