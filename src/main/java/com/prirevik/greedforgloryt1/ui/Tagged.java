package com.prirevik.greedforgloryt1.ui;

/**
 * Marker interface.
 * 
 *
 */
public interface Tagged {

}
