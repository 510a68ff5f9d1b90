/*
 * Wraps one Placeable; getPosition and getLocation both return the same field.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Placeable;

public class LocationEvent extends PoolableEvent {
  private Placeable location;

  public LocationEvent() {
  }

  /**
   * The constructor argument is named position but is stored as the location.
   */
  public LocationEvent(Placeable position) {
    this.setLocation(position);
  }

  public Placeable getPosition() {
    return this.getLocation();
  }

  public Placeable getLocation() {
    return this.location;
  }

  public void setLocation(Placeable location) {
    this.location = location;
  }

  public void reset() {
    this.location = null;
  }
}
