/*
 * Holds one float value; reset returns it to 0, and createValueEvent sets it after obtaining the
 * instance.
 */
package com.prirevik.greedforgloryt1.game.event;

public class ValueEvent extends PoolableEvent {
  private float value;

  public ValueEvent() {
  }

  public float getValue() {
    return this.value;
  }

  public void setValue(float value) {
    this.value = value;
  }

  public void reset() {
    this.value = 0.0F;
  }
}
