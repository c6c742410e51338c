/*
 * Stand-in for the billing client's acknowledgement callback, which can't be had here.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
