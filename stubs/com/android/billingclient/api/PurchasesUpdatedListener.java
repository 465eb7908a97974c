// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): PurchasesUpdatedListener, told of the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
