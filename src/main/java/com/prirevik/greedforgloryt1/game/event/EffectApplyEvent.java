/*
 * Links a Deposit source to an ObstacleTimerType target. Only the target has a getter, so
 * listeners can read the target but not the source.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.ObstacleTimerType;

public class EffectApplyEvent extends PoolableEvent {
  private Deposit source;
  private ObstacleTimerType target;

  public EffectApplyEvent() {
  }

  public EffectApplyEvent(Deposit source, ObstacleTimerType target) {
    this.setSource(source);
    this.setTarget(target);
  }

  public ObstacleTimerType getTarget() {
    return this.target;
  }

  public void setSource(Deposit source) {
    this.source = source;
  }

  public void setTarget(ObstacleTimerType target) {
    this.target = target;
  }

  /**
   * Clears both references so a reused instance holds no world objects.
   */
  public void reset() {
    this.source = null;
    this.target = null;
  }
}
