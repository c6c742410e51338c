/*
 * Stand-in for the billing client's purchases query parameters, which can't be had here.
 */
package billing;

public class PurchasesQueryParams {
    final String productType;

    private PurchasesQueryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public PurchasesQueryParams build() {
            return new PurchasesQueryParams(productType);
        }
    }
}
