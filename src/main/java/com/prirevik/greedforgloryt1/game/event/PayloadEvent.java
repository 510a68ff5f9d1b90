/*
 * Carries a ClientErrorCodeException as its payload, so an error can be passed to listeners
 * through the event bus instead of being thrown.
 */
package com.prirevik.greedforgloryt1.game.event;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;

public class PayloadEvent extends PoolableEvent {
  private ClientErrorCodeException payload;

  public PayloadEvent() {
  }

  public PayloadEvent(ClientErrorCodeException payload) {
    this.setPayload(payload);
  }

  public ClientErrorCodeException getPayload() {
    return this.payload;
  }

  public void setPayload(ClientErrorCodeException payload) {
    this.payload = payload;
  }

  /**
   * Drops the exception reference.
   */
  public void reset() {
    this.payload = null;
  }
}
