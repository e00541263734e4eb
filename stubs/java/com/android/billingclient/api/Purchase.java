// Stand-in for Google Play Billing (not served here): a plain local billing client that answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** 1 = PURCHASED. */
    public int getPurchaseState() {
        // Always PURCHASED here; real purchases may be pending.
        return 1;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(productId));
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
