/*
 * Pairs a GameHost source with a ResearchTimerKey link; both can be set and read.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResearchTimerKey;

public class LinkEvent extends PoolableEvent {
  private GameHost source;
  private ResearchTimerKey link;

  public LinkEvent() {
  }

  /**
   * Builds a filled event directly, without going through EventFactory.
   */
  public LinkEvent(GameHost source, ResearchTimerKey link) {
    this.setSource(source);
    this.setLink(link);
  }

  public GameHost getSource() {
    return this.source;
  }

  public ResearchTimerKey getLink() {
    return this.link;
  }

  public void setLink(ResearchTimerKey link) {
    this.link = link;
  }

  public void setSource(GameHost source) {
    this.source = source;
  }

  /**
   * Clears both references when the instance is reset.
   */
  public void reset() {
    this.source = null;
    this.link = null;
  }
}
