/*
 * Declares a purchase backend: setup with a ConnectionManager, SKU and owned-SKU listings,
 * per-product amount and price text, starting a purchase, and taking a verification response.
 */
package com.prirevik.greedforgloryt1.store;

import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.greedforgloryt1.net.ConnectionManager;

import java.util.List;
import java.util.Set;

public interface Store {

	void initialize(ConnectionManager manager);

	List<String> getSkus();

	int getAmount(String productId);

	String getPrice(String key);

	Set<String> getOwnedSkus();

	void handleVerificationResponse(VerificationResponse response);

	void purchase(String productId, String payload);
}
