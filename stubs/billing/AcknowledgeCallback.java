/*
 * Stand-in for the billing client's acknowledgement callback, which can't be had here.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgeCallback {
    void onAcknowledged(BillingResult billingResult);
}
