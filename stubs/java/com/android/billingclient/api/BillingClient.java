// Stand-in for Google Play Billing (not served here): a plain local billing client that answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects with the response code in {@link #setupResponseCode}, knows one in-app product and owns
 * nothing: a purchase flow ends without a purchase unless a test's own {@link #recordPurchase} call
 * has recorded one.
 */
public class BillingClient {
    public static final String PRODUCT_ID = "zenrivan.gts.remove.ads";
    /** A test may set this to make the connection fail. */
    public static int setupResponseCode = BillingResponseCode.OK;
    static final List<Purchase> owned = new ArrayList<>();

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Records an owned purchase of the product, as a payment would; for tests only. */
    public static Purchase recordPurchase(String productId) {
        Purchase purchase = new Purchase(productId, "token-" + (owned.size() + 1));
        owned.add(purchase);
        return purchase;
    }

    public static void reset() {
        owned.clear();
        setupResponseCode = BillingResponseCode.OK;
    }

    /**
     * The context is ignored; the library's client uses it to bind the Play Store billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(setupResponseCode)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>(owned);
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (product.productId.equals(PRODUCT_ID) && product.productType.equals(ProductType.INAPP)) {
                list.add(new ProductDetails(product.productId));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * Ends at once with no purchase screen: an unowned product reports USER_CANCELED, and an owned
     * one reports OK with its recorded purchases, where the library reports ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(productId)) {
                bought.add(purchase);
            }
        }
        handler.post(() -> listener.onPurchasesUpdated(bought.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED) : new BillingResult(BillingResponseCode.OK),
                bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, both of which the library's
         * builder rejects.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
