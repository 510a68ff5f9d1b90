/*
 * Holds one Squad named tile; EventFactory.createTileEvent fills it after obtaining the instance.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.game.world.Squad;

public class TileEvent extends PoolableEvent {
  private Squad tile;

  public TileEvent() {
  }

  public Squad getTile() {
    return this.tile;
  }

  public void setTile(Squad tile) {
    this.tile = tile;
  }

  public void reset() {
    this.tile = null;
  }
}
