// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): BillingFlowParams, the product (SkuDetails) a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
