/*
 * Passes each ValueEvent's value straight to the camera as its zoom; nothing here clamps it, so
 * the sender sets the range.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.ValueEvent;

class CameraValueListener implements EventListener2
{
    final ActionOwner screen;

    CameraValueListener(ActionOwner screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent payload)
    {
        onValueEvent((ValueEvent) payload);
    }

    public void onValueEvent(ValueEvent payload)
    {
        screen.camera.setZoom(payload.getValue());
    }
}
