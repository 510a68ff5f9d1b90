/*
 * Extends a cell event with a Vector3 and a second cell. The EventFactory create methods fill one
 * of the two and null the other.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.world.Placeable;

public class VectorTargetEvent extends CellEvent {
  private Vector3 vector;
  private Placeable cell2;

  public VectorTargetEvent() {
  }

  public Vector3 getVector() {
    return this.vector;
  }

  public Placeable getCell2() {
    return this.cell2;
  }

  public void setVector(Vector3 vector) {
    this.vector = vector;
  }

  public void setCell2(Placeable cell2) {
    this.cell2 = cell2;
  }

  public void reset() {
    // Calls super.reset so the inherited cell is cleared too.
    super.reset();
    this.vector = null;
    this.cell2 = null;
  }
}
