/*
 * Base for per-frame actions that act on one Placeable and can be pooled. Subclasses implement
 * update and call complete with a result, while callers poll isCompleted, isStopped and getResult.
 * reset clears the flags and result for reuse but keeps the entity, and release hands the action
 * back to the pool given to setPool.
 */
package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.utils.Pool;
import com.prirevik.greedforgloryt1.game.world.Placeable;

public abstract class BaseAction implements Pool.Poolable {
   protected boolean completed;
   protected boolean stopped;
   protected float result;
   protected Placeable entity;
   private Pool pool;


   public BaseAction(Placeable placeable) {
      this.completed = false;
      this.stopped = false;
      this.result = 0.0F;
      this.entity = placeable;
   }

   @Override
   public void reset() {
      this.completed = false;
      this.stopped = false;
      this.result = 0.0F;
   }

   public boolean isCompleted() {
      return this.completed;
   }

   public boolean isStopped() {
      return this.stopped;
   }

   public float getResult() {
      return this.result;
   }

   protected void complete(float result) {
      this.completed = true;
      this.stopped = false;
      this.result = result;
   }

   public void stop() {
      this.stopped = true;
   }

   public abstract void update(float delta);

   public void setPool(Pool pool) {
      this.pool = pool;
   }

   // Returns this action to its pool, if it came from one.
   public void release() {
      if(this.pool != null) {
         this.pool.free(this);
         // Clearing the pool reference turns a second release into a no-op, so the action is freed
         // only once per setPool.
         this.pool = null;
      }
   }
}
