/*
 * Stand-in for the billing client's purchases query callback, which can't be had here.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesQueryCallback {
    void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases);
}
