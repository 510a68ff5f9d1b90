/*
 * Single-method callback that passes a BuildingActionButton back to its listener.
 */
package com.prirevik.greedforgloryt1.ui;

public interface UpgradeResultCallback
{
    void onResult(BuildingActionButton buildingActionButton);
}
