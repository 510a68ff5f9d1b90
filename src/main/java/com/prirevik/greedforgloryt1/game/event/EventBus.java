/*
 * Static publish-subscribe hub: listeners are stored under string keys, and each event class maps
 * to the set of keys to notify. Delivery matches the event's exact runtime class, so a listener
 * registered for CellEvent does not receive an ApplyEvent. Between beginDeferring and
 * flushDeferred, dispatched events wait in a queue in arrival order.
 */
package com.prirevik.greedforgloryt1.game.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventBus {
  private static final Map keysByType = new LinkedHashMap();
  private static final Map listeners = new HashMap();
  private static final List deferredEvents = new LinkedList();
  private static boolean deferring = false;

  public static void register(Class eventType, EventListener2 listener) {
    // The key is the listener's class name plus the event's simple name, for example
    // "Hud:ValueEvent" for a class Hud. Registering a second Hud instance for ValueEvent replaces
    // the first.
    String key = listener.getClass().getName() + ":" + eventType.getSimpleName();
    registerKey(key, eventType, listener);
  }

  public static void registerKey(String key, Class eventType, EventListener2 listener) {
    listeners.put(key, listener);
    Set keys = (Set)keysByType.get(eventType);
    if(keys == null) {
      // A copy-on-write set keeps registration order and lets listeners change registrations
      // during delivery without breaking the running iteration.
      keys = new CopyOnWriteArraySet();
      keysByType.put(eventType, keys);
    }

    ((Set)keys).add(key);
  }

  public static void unregister(Class eventType, EventListener2 listener) {
    String key = listener.getClass().getName() + ":" + eventType.getSimpleName();
    unregisterKey(key, eventType);
  }

  public static void unregisterKey(String key, Class eventType) {
    listeners.remove(key);
    Set keys = (Set)keysByType.get(eventType);
    if(keys != null) {
      keys.remove(key);
    }

  }

  // While deferring, events are queued until flushDeferred() is called.
  public static void dispatch(PoolableEvent event) {
    if(deferring) {
      deferredEvents.add(event);
    } else {
      deliver(event);
    }

  }

  private static void deliver(PoolableEvent event) {
    Set listenerKeys = (Set)keysByType.get(event.getClass());
    if(listenerKeys != null) {
      Iterator iterator = listenerKeys.iterator();

      while(iterator.hasNext()) {
        String listenerKey = (String)iterator.next();
        EventListener2 listener = (EventListener2)listeners.get(listenerKey);
        listener.onEvent(event);
      }

      // Reached only when a key set exists for the event's class.
      event.recycle();
    }

  }

  public static void beginDeferring() {
    deferring = true;
  }

  public static void flushDeferred() {
    // Cleared first so that events dispatched by listeners during the flush go straight to deliver
    // instead of into the list being iterated.
    deferring = false;

    PoolableEvent e;
    for(Iterator iterator = deferredEvents.iterator(); iterator.hasNext(); deliver(e)) {
      e = (PoolableEvent)iterator.next();
    }

    deferredEvents.clear();
  }

  public static void cancelDeferred() {
    deferring = false;
    // Queued events are dropped without being delivered or recycled.
    deferredEvents.clear();
  }

  public static void dispatchImmediately(PoolableEvent event) {
    deliver(event);
  }
}
