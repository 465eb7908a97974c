// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): BillingClient. There is no Play Store here, so billing is unavailable: the connection is
// reported as BILLING_UNAVAILABLE, isReady() stays false, queries answer with empty lists and a
// purchase flow cannot start. The user is never a paying one.
//
// Test hook: a test in this package (src/test/java/com/android/billingclient/api) may set
// testStore to a TestStore holding the store's SKU details and the owned purchases; while it is
// non-null the store answers as available (OK) with those. It is package-private, so app code
// cannot reach it, and nothing in main code sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The store a test sets up; null (the default, and always in the app) means billing is unavailable. */
    @VisibleForTesting
    static TestStore testStore = null;

    /** What the test store lists (SKU details) and what the user owns there (purchases). */
    @VisibleForTesting
    static final class TestStore {
        final List<SkuDetails> skuDetails = new ArrayList<>();
        final List<Purchase> ownedPurchases = new ArrayList<>();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static boolean storeAvailable() {
        return testStore != null;
    }

    private static BillingResult result() {
        if (storeAvailable()) {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("Billing service unavailable on device.")
                .build();
    }

    private static List<Purchase> ownedPurchases() {
        return storeAvailable() ? new ArrayList<>(testStore.ownedPurchases) : new ArrayList<Purchase>();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult result = result();
        ready = result.getResponseCode() == BillingResponseCode.OK;
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = result();
        final List<SkuDetails> details = new ArrayList<>();
        if (storeAvailable()) {
            for (SkuDetails skuDetails : testStore.skuDetails) {
                if (params.getSkusList().contains(skuDetails.getSku())) {
                    details.add(skuDetails);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(), ownedPurchases());
    }

    /**
     * Unavailable: returns BILLING_UNAVAILABLE and tells the purchases-updated listener so. With the
     * test store the flow ends at once (OK) with the owned purchases of the flow's SKU.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = result();
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getSku().equals(params.getSku())) {
                bought.add(purchase);
            }
        }
        final boolean ok = result.getResponseCode() == BillingResponseCode.OK;
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, ok ? bought : null));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = result();
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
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

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
