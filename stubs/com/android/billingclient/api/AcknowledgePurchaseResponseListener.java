// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): AcknowledgePurchaseResponseListener, the answer to acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
