/*
 * Deferred action scheduled by AttackIndicatorListener: it removes one indicator entry from the
 * screen's list by identity, and nothing changes if the entry is already gone.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.AssetEntry;

class RemoveIndicatorTask implements Runnable
{
    final AttackIndicatorListener listener;
    final AssetEntry entry;

    RemoveIndicatorTask(AttackIndicatorListener listener, AssetEntry entry)
    {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public void run()
    {
        listener.screen.indicators.removeValue(entry, true);
    }
}
