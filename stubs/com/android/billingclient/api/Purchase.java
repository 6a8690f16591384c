// Stand-in for a Play Billing purchase (com.android.billingclient.api.Purchase): b() lists the ids
// of the products bought.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final List<String> productIds;

    Purchase(String productId) {
        productIds = Collections.singletonList(productId);
    }

    public List<String> b() {
        return productIds;
    }
}
