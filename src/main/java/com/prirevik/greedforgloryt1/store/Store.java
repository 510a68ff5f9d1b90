package com.prirevik.greedforgloryt1.store;

import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.greedforgloryt1.net.ConnectionManager;

import java.util.List;
import java.util.Set;

public interface Store {

	void attach(ConnectionManager manager);

	List getProducts();

	int getQuantity(String productId);

	String getString(String key);

	Set getOwnedItems();

	void onVerified(VerificationResponse response);

	void purchase(String productId, String payload);
}
