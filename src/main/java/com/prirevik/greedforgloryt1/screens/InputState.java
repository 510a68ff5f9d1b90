/*
 * Lists the input modes a screen can be in, from nothing selected to placing a building.
 */
package com.prirevik.greedforgloryt1.screens;

public enum InputState {
    NORMAL,
    OBJECT_SELECTED,
    ROW_SELECTED,
    PLACING_BUILDING
}
