/*
 * Single-method callback that receives a boolean decision; the upsale window's update button
 * passes true to it.
 */
package com.prirevik.greedforgloryt1.ui;

public interface ConfirmCallback
{
    void onConfirm(boolean action);
}
