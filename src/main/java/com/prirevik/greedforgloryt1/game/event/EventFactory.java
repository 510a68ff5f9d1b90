/*
 * Builds events of a fixed set of types. obtain takes an instance from the libGDX pool for its
 * class and attaches that pool to it, or, when poolBypass is set, makes a new instance through
 * reflection. Each create method then fills the fields its type needs and returns the event.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.Squad;

import java.lang.reflect.Constructor;

public class EventFactory {
  // When set, events are created directly instead of being taken from a pool.
  public static boolean poolBypass = false;

  public EventFactory() {
  }

  private static PoolableEvent obtain(Class clazz) {
    // The pool is looked up even in bypass mode, where it is not used and is not set on the event.
    Pool pool = Pools.get(clazz);
    PoolableEvent event;
    if(poolBypass) {
      event = instantiate(clazz);
    } else {
      event = (PoolableEvent)pool.obtain();
      event.setPool(pool);
    }

    return event;
  }

  public static DurationEvent createDurationEvent(ResourceBuilding target, float duration) {
    DurationEvent event = (DurationEvent)obtain(DurationEvent.class);
    event.setTarget(target);
    event.setDuration(duration);
    return event;
  }

  public static TargetEvent createTargetEvent(ResourceBuilding target) {
    TargetEvent event = (TargetEvent)obtain(TargetEvent.class);
    event.setTarget(target);
    return event;
  }

  public static ValueEvent createValueEvent(float value) {
    ValueEvent event = (ValueEvent)obtain(ValueEvent.class);
    event.setValue(value);
    return event;
  }

  public static TileEvent createTileEvent(Squad tile) {
    TileEvent event = (TileEvent)obtain(TileEvent.class);
    event.setTile(tile);
    return event;
  }

  public static SpellTargetEvent createSpellTargetEvent(Placeable cell, Placeable cell2, Squad spell) {
    SpellTargetEvent event = (SpellTargetEvent)obtain(SpellTargetEvent.class);
    event.setCell(cell);
    event.setSpell(spell);
    event.setCell2(cell2);
    // The vector is nulled so the event holds either a second cell or a vector, never both;
    // createVectorSpellEvent does the reverse.
    event.setVector((Vector3)null);
    return event;
  }

  public static SpellTargetEvent createVectorSpellEvent(Placeable cell, Vector3 vector, Squad spell) {
    SpellTargetEvent event = (SpellTargetEvent)obtain(SpellTargetEvent.class);
    event.setCell(cell);
    event.setSpell(spell);
    event.setVector(vector);
    event.setCell2((Placeable)null);
    return event;
  }

  public static ApplyEvent createApplyEvent(Placeable cell) {
    ApplyEvent event = (ApplyEvent)obtain(ApplyEvent.class);
    event.setCell(cell);
    return event;
  }

  public static RemoveEvent createRemoveEvent(Placeable cell) {
    RemoveEvent event = (RemoveEvent)obtain(RemoveEvent.class);
    event.setCell(cell);
    return event;
  }

  // Falls back to the public, then the declared no-arg constructor.
  private static PoolableEvent instantiate(Class clazz) {
    PoolableEvent event;
    try {
      // Class.newInstance succeeds only for an accessible no-arg constructor; any failure moves on
      // to the reflective fallback below.
      event = (PoolableEvent)clazz.newInstance();
    } catch (Exception creationError) {
      Constructor constructor;

      try {
        constructor = clazz.getConstructor();
      } catch (Exception noPublicConstructor) {
        try {
          // A non-public no-arg constructor is made accessible before it is used.
          constructor = clazz.getDeclaredConstructor();
          constructor.setAccessible(true);
        } catch (NoSuchMethodException noDeclaredConstructor) {
          // Only NoSuchMethodException is caught here; other reflection errors propagate to the
          // caller.
          throw new RuntimeException("Class cannot be created (missing no-arg constructor): " + clazz.getName());
        }
      }

      try {
        event = (PoolableEvent)constructor.newInstance();
      } catch (Exception constructorError) {
        // The cause attached is the error from the first newInstance attempt.
        throw new GdxRuntimeException("Unable to create new instance: " + clazz.getName(), creationError);
      }
    }

    return event;
  }
}
