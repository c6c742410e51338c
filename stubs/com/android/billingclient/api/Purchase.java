/*
 * Stand-in for the billing client's purchase, which can't be had here: one purchased product,
 * not yet acknowledged. The short names are those the app calls.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    /**
     * The products bought.
     */
    public List<String> b() {
        return Collections.singletonList(productId);
    }

    /**
     * The purchase state.
     */
    public int c() {
        return PurchaseState.PURCHASED;
    }

    /**
     * The purchase token.
     */
    public String d() {
        return "token-" + productId;
    }

    /**
     * Whether the purchase was acknowledged.
     */
    public boolean f() {
        return false;
    }
}
