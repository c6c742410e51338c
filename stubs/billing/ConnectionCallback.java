/*
 * Stand-in for the billing client's connection callback, which can't be had here.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionCallback {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
