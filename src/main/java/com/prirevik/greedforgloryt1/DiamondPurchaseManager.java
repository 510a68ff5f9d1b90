/*
 * Manages diamond purchases through an in-app billing helper, with server verification in between.
 * initialize must run first: it stores the server connection and starts billing setup. Purchase
 * results and inventory results send verification requests to the server and mark SKUs owned. The
 * server's responses are collected here, and once enough have arrived they are consumed on the UI
 * thread. The consume listeners then clear ownership and ask the server to complete each purchase.
 * The package-private fields are the state shared with those listener classes.
 */
package com.prirevik.greedforgloryt1;

import android.app.Activity;
import android.content.Intent;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.OnConsumeFinishedListener;
import com.inapp.billing.util.OnConsumeMultiFinishedListener;
import com.inapp.billing.util.OnInventoryQueriedListener;
import com.inapp.billing.util.OnPurchaseFinishedListener;
import com.inapp.billing.util.SkuDetails;
import com.prirevik.greedforgloryt1.net.ConnectionManager;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.greedforgloryt1.store.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DiamondPurchaseManager implements Store {

    /**
     * Diamond counts parallel to diamondSkus by index, so both arrays must keep the same length
     * and order; for example, the third SKU grants 2500.
     */
    private int[] diamondAmounts = { 500, 1200, 2500, 6500, 14000 };
    final static String logTag = DiamondPurchaseManager.class.getName();

	private Activity activity;

	BillingHelper billingHelper;

	ConnectionManager callback;

	String developerPayload = "";

	/**
	 * Refilled by each successful inventory query; getPrice searches it.
	 */
	List skuDetails = new ArrayList();

	String[] diamondSkus = { "com.citybuilder.android.diamonds1",
			             "com.citybuilder.android.diamonds2",
			             "com.citybuilder.android.diamonds3",
			             "com.citybuilder.android.diamonds4",
			             "com.citybuilder.android.diamonds5" };

	/**
	 * SKUs bought or found in inventory but not yet consumed; the consume listeners remove them.
	 */
	Set ownedSkus = new HashSet();

	/**
	 * Verification responses waiting to be consumed; the flusher drains it.
	 */
	List pendingPurchases = new ArrayList();

	private OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

	/**
	 * Number of owned purchases counted from inventory. handleVerificationResponse waits for this
	 * many responses before flushing, and the flusher resets it to 0.
	 */
	int pendingCount = 0;

	OnInventoryQueriedListener inventoryListener = new InventoryQueryListener(this);

	private OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener(this);

	OnConsumeMultiFinishedListener consumeMultiListener = new ConsumeMultiFinishedListener(this);

	public DiamondPurchaseManager(Activity act) {
		this.activity = act;
	}

	@Override
	public List getSkus() {
		return Arrays.asList(diamondSkus);
	}

	@Override
	public String getPrice(String sku) {
		// Linear search of the cached details. It returns an empty string when the SKU is unknown
		// or no inventory has been loaded yet.
		Iterator iterator = skuDetails.iterator();

		String price;
		while(iterator.hasNext()) {
			SkuDetails details = (SkuDetails)iterator.next();
			if(details.getSku().equals(sku)) {
				price = details.getPrice();
				return price;
			}
		}

		price = "";
		return price;
	}

	@Override
	public int getAmount(String sku) {
		// Returns -1 for a SKU not in the list; sku must not be null.
		for(int index = 0; index < diamondSkus.length; ++index) {
			if(sku.equals(diamondSkus[index])) {
				return diamondAmounts[index];
			}
		}

		return -1;
	}

	@Override
	public void initialize(ConnectionManager manager) {
		callback = manager;
		// A second call only replaces the connection; setup runs once until dispose clears the
		// helper.
		if(billingHelper == null) {
			billingHelper = new BillingHelper(activity);
			billingHelper.startSetup(new SetupFinishedListener(this));
		}

	}

	@Override
	public void handleVerificationResponse(VerificationResponse response) {
		pendingPurchases.add(response);
		// Consume once every purchase left over from the inventory query has been answered
		if(pendingPurchases.size() >= pendingCount) {
			// With pendingCount at 0, the first response already triggers a flush. The flush is
			// posted to the UI thread, where it starts the batch consume.
			activity.runOnUiThread(new PendingPurchaseFlusher(this));
		}
	}

	@Override
	public void purchase(String sku, String payload) {
		// Only one payload is held, so starting a second purchase before the first finishes
		// overwrites the payload the listener reports.
		developerPayload = payload;
		// Requires initialize to have created the helper; billingHelper is null before that and
		// after dispose.
		billingHelper.launchPurchaseFlow(activity, sku, 1, purchaseListener);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when billing was never set up or has been disposed, leaving the result to
		// other handlers.
		return billingHelper != null? billingHelper.handleActivityResult(requestCode, resultCode, data):false;
	}

	public void dispose() {
		if(billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}

	}

	@Override
	public Set getOwnedSkus() {
		return ownedSkus;
	}


}
