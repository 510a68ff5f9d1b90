package com.prirevik.greedforgloryt1.ui;

public enum FillDirection {
    FILL_FROM_RIGHT, // fill from the right, appear moving left
    FILL_FROM_LEFT // fill from the left, appear moving right
}
