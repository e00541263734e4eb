// Stand-in for Google Play Billing (not served here): a plain local billing client that answers unpaid.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
