package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.net.message.Action2;

public class ActionBinding {
    final ActionOwner actor;
    final Action2 action;
    final long delay;

    public ActionBinding(ActionOwner actor, Action2 message, long delay) {
        this.actor = actor;
        this.action = message;
        this.delay = delay;
    }
}
