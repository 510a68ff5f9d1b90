/*
 * CellEvent subtype that EventBus routes separately by its exact class.
 */
package com.prirevik.greedforgloryt1.game.event;

public class ApplyEvent extends CellEvent {
  public ApplyEvent() {
  }
}
