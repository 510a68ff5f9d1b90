/*
 * Batch counterpart of the single-consume listener. It walks the consumed purchases and their
 * billing results side by side. For each success it removes the SKU from the manager's owned set
 * and sends a completion request carrying the purchase JSON.
 */
package com.prirevik.greedforgloryt1;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.OnConsumeMultiFinishedListener;
import com.inapp.billing.util.Purchase;
import com.prirevik.greedforgloryt1.net.message.CompletePurchaseRequest;

import java.util.List;

class ConsumeMultiFinishedListener implements OnConsumeMultiFinishedListener {
    final DiamondPurchaseManager manager;

    ConsumeMultiFinishedListener( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void onConsumeMultiFinished( List purchases, List results ) {
        // The two lists are paired by index, so results must hold at least as many entries as
        // purchases. Failed entries are skipped and their SKU stays owned.
        for ( int i = 0; i < purchases.size(); i++ ) {
            Purchase purchase = (Purchase) purchases.get( i );
            BillingResult result = (BillingResult) results.get( i );
            if ( result.isSuccess() ) {
                manager.ownedSkus.remove( purchase.getSku() );
                CompletePurchaseRequest req = new CompletePurchaseRequest();
                req.purchaseData = purchase.getOriginalJson();
                manager.callback.sendMessage( req );
            }
        }
    }
}
