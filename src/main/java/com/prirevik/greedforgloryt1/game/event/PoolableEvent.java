package com.prirevik.greedforgloryt1.game.event;

import com.badlogic.gdx.utils.Pool;

public abstract class PoolableEvent implements Pool.Poolable {
  private Pool pool;

  public void setPool(Pool pool) {
    this.pool = pool;
  }

  // Returns the event to the pool it came from, if any.
  public void recycle() {
    if(this.pool != null) {
      this.pool.free(this);
      this.pool = null;
    }
  }
}
