/*
 * Pairs an action owner with a network action message and a delay, held in three final fields that
 * are readable within the screens package.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.net.message.Action;

public class ActionBinding {
    final ActionOwner actor;
    final Action action;
    final long delay;

    public ActionBinding(ActionOwner actor, Action message, long delay) {
        this.actor = actor;
        this.action = message;
        this.delay = delay;
    }
}
