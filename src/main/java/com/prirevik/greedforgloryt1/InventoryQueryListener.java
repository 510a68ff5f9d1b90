/*
 * On a successful inventory query, refreshes the manager's cached SKU details. It then sends a
 * verification request for each SKU that still has an unconsumed purchase and marks that SKU
 * owned. Those purchases are first counted into pendingCount, so the manager knows how many
 * responses to wait for before consuming. A failed query leaves all state untouched.
 */
package com.prirevik.greedforgloryt1;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Inventory;
import com.inapp.billing.util.OnInventoryQueriedListener;
import com.inapp.billing.util.Purchase;
import com.inapp.billing.util.SkuDetails;
import com.prirevik.greedforgloryt1.net.message.VerificationRequest;

import java.util.Collection;

class InventoryQueryListener implements OnInventoryQueriedListener {
    final DiamondPurchaseManager manager;

    InventoryQueryListener( DiamondPurchaseManager manager ) {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished( BillingResult result, Inventory inventory ) {
        if ( result.isSuccess() ) {
            manager.skuDetails.clear();

            for ( SkuDetails sku : (Collection<SkuDetails>) inventory.getAllSkuDetails() ) {
                manager.skuDetails.add( sku );
                if ( inventory.hasPurchase( sku.getSku() ) ) {
                    // Counting runs in its own pass before any request is sent, so pendingCount is
                    // complete before the first response can arrive.
                    manager.pendingCount++;
                }
            }

            for ( SkuDetails sku : (Collection<SkuDetails>) inventory.getAllSkuDetails() ) {
                if ( inventory.hasPurchase( sku.getSku() ) ) {
                    Purchase purchase = inventory.getPurchase( sku.getSku() );
                    VerificationRequest req = new VerificationRequest();
                    req.signature = purchase.getSignature();
                    req.signedData = purchase.getOriginalJson();
                    req.productId = purchase.getSku();
                    // Tags these as purchases left unfinished earlier, instead of carrying a
                    // payload from a new purchase flow.
                    req.entryPoint = "uncompleted";
                    req.success = true;
                    manager.ownedSkus.add( purchase.getSku() );
                    manager.callback.sendMessage( req );
                }
            }
        }
    }
}
