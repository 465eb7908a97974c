// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): BillingClient. There is no Play Store here, so billing is unavailable: the connection is
// reported as BILLING_UNAVAILABLE, queries answer with empty lists and a purchase flow cannot
// start. The user is never a paying one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult unavailable() {
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("Billing service unavailable on device.")
                .build();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(unavailable()));
    }

    /**
     * Does nothing here, whereas the library closes the connection to the billing service.
     */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onSkuDetailsResponse(unavailable(), new ArrayList<SkuDetails>()));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    /** Returns BILLING_UNAVAILABLE and tells the purchases-updated listener so. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = unavailable();
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(unavailable()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks, while the library throws IllegalArgumentException when no
         * listener is set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {
        }
    }
}
