/*
 * Stand-in for the billing client's product details callback, which can't be had here.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ProductDetailsCallback {
    void onProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
