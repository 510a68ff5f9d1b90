/*
 * Runs on the UI thread to turn the collected verification responses into billing purchases and
 * consume them in one batch. Only responses the server marked valid are consumed; invalid ones are
 * dropped when the pending list is cleared.
 */
package com.prirevik.greedforgloryt1;

import android.util.Log;

import com.inapp.billing.util.Purchase;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class PendingPurchaseFlusher implements Runnable {
    final DiamondPurchaseManager manager;

    PendingPurchaseFlusher( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List purchases = new ArrayList();

        try {
            for ( VerificationResponse response : (List<VerificationResponse>) manager.pendingPurchases ) {
                if ( response.valid ) {
                    // Rebuilds a purchase from the returned JSON with an empty signature.
                    // Malformed JSON throws and aborts the batch before anything is cleared.
                    purchases.add( new Purchase( response.purchaseData, "" ) );
                }
            }

            // Clearing the list and the count before consuming lets later responses start a fresh
            // batch.
            manager.pendingPurchases.clear();
            manager.pendingCount = 0;

            manager.billingHelper.consumeAsync( purchases, manager.consumeMultiListener );
        } catch ( JSONException ex ) {
            Log.e( manager.logTag, "Error in JSON", ex );
        }
    }
}
