// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, the SkuDetails
// API): BillingClientStateListener, told when the connection to the billing service is set up or
// lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
