// Stand-in for Play Billing's purchase query parameters (i1.h_2), built with a().b(productType).a().
package i1;

public class h_2 {
    private final String productType;

    private h_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Builds even when no product type was set, unlike Play Billing, whose build throws.
         */
        public h_2 a() {
            return new h_2(productType);
        }
    }
}
