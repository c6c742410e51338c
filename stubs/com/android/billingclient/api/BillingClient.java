/*
 * Stand-in for the store's billing client, which can't be had here. No store is reached: it
 * connects at once, knows every product it is asked about, and answers unpaid. The purchase flow
 * reports that the user cancelled. Only a test's own call to setOwnedProduct makes a product paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.AcknowledgeCallback;
import billing.AcknowledgeParams;
import billing.ConnectionCallback;
import billing.ProductDetailsCallback;
import billing.PurchasesQueryCallback;
import billing.PurchasesQueryParams;
import billing.PurchasesUpdatedCallback;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    /**
     * The paid product, or null. Nothing but a test sets it.
     */
    private static String ownedProduct;

    private final PurchasesUpdatedCallback listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedCallback listener) {
        this.listener = listener;
    }

    /**
     * For tests only: makes productId paid (owned), or nothing paid with null.
     */
    public static void setOwnedProduct(String productId) {
        ownedProduct = productId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedCallback listener;

        public Builder setListener(PurchasesUpdatedCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Pending purchases need nothing here.
         */
        public Builder b() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(ConnectionCallback callback) {
        ready = true;
        callback.onSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(PurchasesQueryParams params, PurchasesQueryCallback callback) {
        List<Purchase> purchases = new ArrayList<>();
        if (ownedProduct != null) purchases.add(new Purchase(ownedProduct));
        callback.onPurchasesQueried(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsCallback callback) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        callback.onProductDetails(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Reports the result to the listener at once: the purchase when a test made the product paid,
     * else a cancel.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        if (productId.equals(ownedProduct)) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase(productId)));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeCallback callback) {
        callback.onAcknowledged(new BillingResult(BillingResponseCode.OK));
    }
}
