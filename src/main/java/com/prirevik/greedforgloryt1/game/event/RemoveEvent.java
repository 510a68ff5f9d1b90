/*
 * CellEvent subtype with no fields, delivered only to RemoveEvent listeners.
 */
package com.prirevik.greedforgloryt1.game.event;

public class RemoveEvent extends CellEvent {
  public RemoveEvent() {
  }
}
