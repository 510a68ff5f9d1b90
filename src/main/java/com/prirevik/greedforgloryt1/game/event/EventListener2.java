/*
 * Callback that EventBus calls once for each delivered event of a registered type.
 */
package com.prirevik.greedforgloryt1.game.event;

public interface EventListener2 {
  void onEvent(PoolableEvent event);
}
