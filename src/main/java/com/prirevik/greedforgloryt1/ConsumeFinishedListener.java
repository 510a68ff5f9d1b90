/*
 * Handles the result of consuming a single in-app purchase. On success it drops the SKU from the
 * manager's owned set and asks the server, through the manager's connection, to complete the
 * purchase using the purchase's original JSON. A failed consume changes nothing.
 */
package com.prirevik.greedforgloryt1;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.OnConsumeFinishedListener;
import com.inapp.billing.util.Purchase;
import com.prirevik.greedforgloryt1.net.message.CompletePurchaseRequest;

/**
 * Listener that's called when we finish consuming a purchase
 */
class ConsumeFinishedListener implements OnConsumeFinishedListener {
    final DiamondPurchaseManager manager;

    ConsumeFinishedListener( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished( Purchase purchase, BillingResult result ) {
        if ( result.isSuccess() ) {
            manager.ownedSkus.remove( purchase.getSku() );
            CompletePurchaseRequest req = new CompletePurchaseRequest();
            req.purchaseData = purchase.getOriginalJson();
            manager.callback.sendMessage( req );
        }
    }
}
