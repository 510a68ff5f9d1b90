/*
 * Callback that receives the new checked state after a ToggleSwitch flips.
 */
package com.prirevik.greedforgloryt1.ui;

public interface ToggleListener {
    void onToggled(boolean checked);
}
