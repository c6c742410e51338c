/*
 * Handles a one-time "inapp" product that hides the ad banner. The constructor starts the billing
 * connection, and a successful setup queries owned purchases and then product details, each
 * asynchronously. purchaseNoAds can launch the purchase flow only after details have arrived.
 * Purchase results return through purchasesListener and handlePurchase, and everything ends in
 * setAdsRemoved, which stores the flag in the "setting" preferences and shows or hides the adView.
 * The flags and productDetailsList are shared state written by these callbacks.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bratenex.metalcalculator.R;

import java.util.ArrayList;
import java.util.List;

import billing.AcknowledgeCallback;
import billing.AcknowledgeParams;
import billing.ConnectionCallback;
import billing.ProductDetailsCallback;
import billing.PurchasesQueryCallback;
import billing.PurchasesQueryParams;
import billing.PurchasesUpdatedCallback;

public class AdsBillingManager {

    /**
     * Must be an Activity, because purchaseNoAds and setAdsRemoved cast it to one.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * Also serves as the SharedPreferences key under which setAdsRemoved stores the flag.
     */
    String adsProductId = "metal_no_ads";
    /**
     * Set to true only in the product-details callback. No shown code sets it back to false.
     */
    boolean productAvailable = false;
    /**
     * Set to true only by queryPurchases when an owned purchase matches adsProductId.
     */
    boolean adsPurchased = false;
    BillingClient billingClient;
    QueryProductDetailsParams.Product pendingParams;
    List<QueryProductDetailsParams.Product> productParamsList = new ArrayList<>();
    /**
     * Filled by the product-details callback and passed whole to the billing flow params in
     * purchaseNoAds.
     */
    List<BillingFlowParams.ProductDetailsParams> productDetailsList = new ArrayList<>();
    /**
     * OK with a non-null list sends each purchase to handlePurchase, and ITEM_ALREADY_OWNED hides
     * the ads. A cancel or any other code shows the ads again.
     */
    PurchasesUpdatedCallback purchasesListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase: purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            setAdsRemoved(false);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            setAdsRemoved(true);
        } else {
            setAdsRemoved(false);
        }
    };

    AcknowledgeCallback acknowledgeListener = billingResult -> {

    };

    /**
     * The connection and queries are asynchronous, so both flags are still false when the
     * constructor returns.
     */
    public AdsBillingManager(Context c) {
        context = c;
        prefs =  context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        connectBilling();
    }

    /**
     * Builds the client with purchasesListener attached. On a non-OK setup result or a disconnect,
     * nothing runs and nothing retries, so the flags stay false and purchaseNoAds does nothing.
     */
    void connectBilling() {
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesListener)
                .b()
                .build();
        billingClient.startConnection(new ConnectionCallback() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                    queryProductDetails();
                }
            }
            @Override
            public void onDisconnected() {
            }
        });
    }

    /**
     * Adds the product to productParamsList and then queries details for everything in that list.
     */
    private void queryProductDetails() {
        pendingParams = QueryProductDetailsParams.Product
                .newBuilder()
                .b(adsProductId)
                .c("inapp")
                .build();
        productParamsList.add(pendingParams);

        QueryProductDetailsParams productList = QueryProductDetailsParams
                .newBuilder()
                .setProductList(productParamsList)
                .build();
        billingClient.queryProductDetailsAsync(productList, new ProductDetailsCallback() {
            @Override
            public void onProductDetails(BillingResult billingResult,
                                         List<ProductDetails> productDetailsList) {
                // On OK with a non-empty result, only the first ProductDetails is wrapped. An
                // empty list leaves productAvailable false.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && productDetailsList.size() > 0) {
                    productAvailable = true;
                    AdsBillingManager.this.productDetailsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0))
                            .build());
                }
            }
        });
    }

    /**
     * Does nothing while the client is not ready. If queryPurchases found the product already
     * owned, it re-applies the hidden state and shows a toast instead of buying. Otherwise it
     * launches the flow only when details are known, and ignores the click if they are not.
     */
    void purchaseNoAds() {  // ads purchase button
        if (billingClient.isReady()) {
            if (adsPurchased) {
                setAdsRemoved(true);
                Toast.makeText(context, context.getString(R.string.noAds), Toast.LENGTH_SHORT).show();
            } else if (productAvailable ) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsList)
                        .build();
                billingClient.launchBillingFlow((Activity) context, billingFlowParams);
            }
        }
    }

    void handlePurchase(Purchase purchase) {  //purchase notificaton
        // Acknowledge the purchase if it hasn't already been acknowledged.
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            setAdsRemoved(true);
            if (!purchase.f()) {
                AcknowledgeParams acknowledgePurchaseParams =
                        AcknowledgeParams.newBuilder()
                                .setToken(purchase.d())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }
    }

    /**
     * Compares only the first product id of each purchase. Example: a list of [other,
     * metal_no_ads] first shows the ads, then hides them and stops. An empty list or a non-OK
     * result changes nothing.
     */
    void queryPurchases() { //connection onReady listener
        billingClient.queryPurchasesAsync(PurchasesQueryParams.newBuilder().setProductType("inapp").build(), new PurchasesQueryCallback() {
            @Override
            public void onPurchasesQueried(BillingResult billingResult,
                                         List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list)
                    {
                        List<String> products = purchase.b();
                        if(products.get(0).equals(adsProductId)) {
                            adsPurchased = true;
                            setAdsRemoved(true);
                            break;
                        }else {
                            setAdsRemoved(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * apply writes the preference asynchronously. The view change needs the Activity's current
     * layout to contain R.id.adView.
     */
    void setAdsRemoved(boolean purchased) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(adsProductId, purchased);
        editor.apply();
        ((Activity) context).findViewById(R.id.adView).setVisibility(purchased? View.GONE : View.VISIBLE);
    }
}
