/*
 * Stand-in for the billing client's purchases listener, which can't be had here.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedCallback {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
