// Stand-in for Play Billing product details (com.android.billingclient.api.ProductDetails) of a
// one-time product: a().a() is its formatted price.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    /**
     * Never null here, unlike Play Billing for products without a one-time offer.
     */
    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
