/*
 * Tests DiamondPurchaseManager on the billing helper under Robolectric. With no purchase armed, a
 * purchase sends one unsuccessful VerificationRequest and leaves nothing owned. With a purchase
 * armed, a successful request is sent; its valid verdict, passed to VerificationHandler, sends a
 * CompletePurchaseRequest, and the SKU ends up not owned. JUnit builds a new instance for each
 * test, so each test starts with a new store and an empty sent list.
 */
package com.prirevik.greedforgloryt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.Purchase;
import com.prirevik.greedforgloryt1.net.ConnectionManager;
import com.prirevik.greedforgloryt1.net.message.CompletePurchaseRequest;
import com.prirevik.greedforgloryt1.net.message.VerificationRequest;
import com.prirevik.greedforgloryt1.net.message.VerificationResponse;
import com.prirevik.grunt.net.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store (DiamondPurchaseManager on the billing stand-in) as the Android start joins it: initialized with the game's
 * connection, here one that keeps what is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStoreTest {
    private static final String SKU = "com.citybuilder.android.diamonds2";

    /**
     * Every message the store sends, in the order they were sent.
     */
    private final List<Message> sent = new ArrayList<Message>();
    private DiamondPurchaseManager store;

    @Before
    public void initializeTheStore() {
        // setup() takes the activity through create, start and resume before the store is built on
        // it.
        store = new DiamondPurchaseManager(Robolectric.buildActivity(Activity.class).setup().get());
        // The ConnectionManager gets a null argument and overrides sendMessage, so messages are
        // collected here and never reach a network.
        store.initialize(new ConnectionManager(null) {
            @Override
            public void sendMessage(Message message) {
                sent.add(message);
            }
        });
    }

    @Test
    public void aPurchaseEndsUnpaidAndTellsTheServer() {
        // Nothing is armed on BillingHelper, so this purchase fails, but the server is still sent
        // a VerificationRequest with success false.
        store.purchase(SKU, "build screen");

        assertEquals(1, sent.size());
        VerificationRequest request = (VerificationRequest) sent.get(0);
        assertFalse(request.success);
        assertEquals("build screen", request.entryPoint);
        assertFalse(store.getOwnedSkus().contains(SKU));
    }

    @Test
    public void aVerifiedPurchaseIsConsumed() throws Exception {
        String order = "{\"orderId\":\"12999763169054705758.1371079406387615\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token\"}";
        // Arming makes the next purchase return this signed order. The order's productId matches
        // SKU, and the test expects it back as the request's productId.
        BillingHelper.armPurchase(new Purchase(order, "signature"));
        store.purchase(SKU, "build screen");
        VerificationRequest request = (VerificationRequest) sent.get(0);
        assertTrue(request.success);
        assertEquals(order, request.signedData);
        assertEquals("signature", request.signature);
        assertEquals(SKU, request.productId);

        VerificationResponse verdict = new VerificationResponse();
        verdict.valid = true;
        verdict.purchaseData = request.signedData;
        // A MainGame is built around the store only, and handle is called with a null first
        // argument. The valid verdict makes the handler send a CompletePurchaseRequest through the
        // store's connection.
        new VerificationHandler(new MainGame(store, null, null, null, null, null)).handle(null, verdict);

        assertEquals(2, sent.size());
        assertEquals(order, ((CompletePurchaseRequest) sent.get(1)).purchaseData);
        // After completion the SKU is not owned again, so the purchase has been consumed.
        assertFalse(store.getOwnedSkus().contains(SKU));
    }
}
