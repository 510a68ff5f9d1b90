/*
 * Names the two attribution events: install referrer and registration.
 */
package com.prirevik.greedforgloryt1.localization;

public enum AttributionEvent {
    INSTALL_REFERRER,
    REGISTRATION;
}
