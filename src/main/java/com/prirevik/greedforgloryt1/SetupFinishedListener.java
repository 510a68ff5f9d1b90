/*
 * When billing setup succeeds, starts an asynchronous inventory query for the manager's diamond
 * SKUs, with results going to the manager's inventory listener.
 */
package com.prirevik.greedforgloryt1;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.OnSetupFinishedListener;

import java.util.Arrays;

/**
 * Listener that's called when billing setup finishes; on success it queries the inventory
 */
class SetupFinishedListener implements OnSetupFinishedListener {
    final DiamondPurchaseManager manager;

    SetupFinishedListener( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void onSetupFinished( BillingResult result ) {
        // A failed setup is ignored here, so no inventory query starts and nothing is reported.
        if ( result.isSuccess() ) {
            manager.billingHelper.queryInventoryAsync( true, Arrays.asList( manager.diamondSkus ), manager.inventoryListener );
        }
    }
}
