/*
 * Stand-in for the billing client's product details, which can't be had here: the product's id
 * and type.
 */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
