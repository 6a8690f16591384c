// Stand-in for the Play Billing client (com.android.billingclient.api.BillingClient). No store is
// reached and the app stays unpaid: the connection succeeds, the purchase query answers OK with no
// purchase, the product query answers with an error, and a purchase flow completes nothing. Only a
// test's own call to setTestStore puts products on sale or purchases in it; a flow for a product on
// sale then buys it at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import i1.f_2;
import i1.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public interface StateListener {
        void onBillingSetupFinished(BillingResult result);

        void onBillingServiceDisconnected();
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
    }

    public interface AcknowledgeListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    /** Product id to formatted price of the one-time products on sale; empty unless a test sets it. */
    private static final Map<String, String> onSale = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();

    /**
     * Test hook, for tests only: the products on sale (id to formatted price) and the ids of the
     * products already bought. setTestStore(null, null) empties the store again.
     */
    public static void setTestStore(Map<String, String> products, List<String> ownedProductIds) {
        onSale.clear();
        owned.clear();
        if (products != null) {
            onSale.putAll(products);
        }
        if (ownedProductIds != null) {
            for (String id : ownedProductIds) {
                owned.add(new Purchase(id));
            }
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the Play Billing library, which refuses to build without a purchases listener,
         * this stub builds with a null one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(StateListener listener) {
        // The setup result arrives inside this call. The real client reports it later,
        // asynchronously.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Queries the purchases of the given type. */
    public void e(h_2 params, f_2 listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getProductType())) {
            purchases.addAll(owned);
        }
        listener.a(new BillingResult(BillingResponseCode.OK), purchases);
    }

    /** Answers the details of the asked products on sale, in the order asked. */
    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (String id : productIds) {
            if (onSale.containsKey(id)) {
                details.add(new ProductDetails(id, onSale.get(id)));
            }
        }
        int code = details.isEmpty() ? BillingResponseCode.ERROR : BillingResponseCode.OK;
        listener.onProductDetailsResponse(new BillingResult(code), details);
    }

    /**
     * Buys a product on sale at once and reports it to the client's listener; for any other product
     * the flow cannot start and the error is returned.
     */
    public BillingResult launchBillingFlow(Activity activity, ProductDetails product) {
        if (!onSale.containsKey(product.productId)) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
        Purchase purchase = new Purchase(product.productId);
        owned.add(purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        }
        return ok;
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgeListener listener) {
        boolean known = owned.contains(purchase);
        listener.onAcknowledgePurchaseResponse(new BillingResult(known ? BillingResponseCode.OK : BillingResponseCode.ERROR));
    }
}
