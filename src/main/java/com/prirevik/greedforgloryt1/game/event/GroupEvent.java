/*
 * Carries a source building, a GameHost target and a list of members. The list is stored by
 * reference, so later changes the caller makes to it show through the event.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

import java.util.List;

public class GroupEvent extends PoolableEvent {
  private ResourceBuilding source;
  private GameHost target;
  private List members;

  public GroupEvent() {
  }

  public GroupEvent(ResourceBuilding source, GameHost target, List members) {
    this.setSource(source);
    this.setTarget(target);
    this.setMembers(members);
  }

  public ResourceBuilding getSource() {
    return this.source;
  }

  public List getMembers() {
    return this.members;
  }

  public void setSource(ResourceBuilding source) {
    this.source = source;
  }

  public void setTarget(GameHost target) {
    this.target = target;
  }

  public void setMembers(List members) {
    this.members = members;
  }

  /**
   * Drops all three references, including the list, so a reused instance keeps none of them alive.
   */
  public void reset() {
    this.source = null;
    this.target = null;
    this.members = null;
  }
}
