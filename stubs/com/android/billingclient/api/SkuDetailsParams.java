// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): SkuDetailsParams, which SKUs of which type (BillingClient.SkuType) to query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
