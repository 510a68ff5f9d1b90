package com.prirevik.greedforgloryt1.action;

/** Causes the complete() method to be called after a fixed delay, for objects that must do an action after a certain amount of time. */
public class DelayTimer extends BaseAction {

    private int remaining;

    public DelayTimer() {
        super(null);
    }

    @Override
    public void update(float delta) {
        remaining -= delta * 1000;

        if (remaining <= 0) {
            complete(-remaining / 1000f);
        }
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }
    
}
