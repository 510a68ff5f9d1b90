/*
 * Reports the end of a purchase flow to the server through the manager's connection. A success
 * sends the signature, signed JSON and SKU for verification and marks the SKU owned until it is
 * consumed. A failure sends a request with success false and only the stored payload, so the
 * server also hears of failed attempts.
 */
package com.prirevik.greedforgloryt1;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.OnPurchaseFinishedListener;
import com.inapp.billing.util.Purchase;
import com.prirevik.greedforgloryt1.net.message.VerificationRequest;

/**
 * Called when a purchase finishes.
 */
class PurchaseFinishedListener implements OnPurchaseFinishedListener {
    final DiamondPurchaseManager manager;

    PurchaseFinishedListener( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseFinished( BillingResult result, Purchase purchase ) {
        if ( result.isSuccess() ) {
            VerificationRequest req = new VerificationRequest();
            req.signature = purchase.getSignature();
            req.signedData = purchase.getOriginalJson();
            req.productId = purchase.getSku();
            // The payload saved by purchase() is reported as the entry point, which sets these
            // apart from purchases recovered from inventory.
            req.entryPoint = manager.developerPayload;
            req.success = true;
            manager.ownedSkus.add( purchase.getSku() );
            manager.callback.sendMessage( req );
        } else {
            VerificationRequest req = new VerificationRequest();
            req.entryPoint = manager.developerPayload;
            req.success = false;
            manager.callback.sendMessage( req );
        }
    }
}
