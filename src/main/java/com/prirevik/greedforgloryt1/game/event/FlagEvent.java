/*
 * Holds a TrainingBuilding and a boolean. It has setters but no getters, so its values are only
 * ever written.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

public class FlagEvent extends PoolableEvent {
  private TrainingBuilding target;
  private boolean flag;

  public FlagEvent() {
  }

  public FlagEvent(TrainingBuilding target, boolean flag) {
    this.setTarget(target);
    this.setFlag(flag);
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public void setTarget(TrainingBuilding target) {
    this.target = target;
  }

  /**
   * Clears the building; the flag is kept.
   */
  public void reset() {
    this.target = null;
  }
}
