/*
 * Callbacks BillingClientLifecycle makes as setup, SKU loading and purchases progress.
 * onPurchaseError carries the response code, the name of the step that failed and the library's
 * debug message.
 */
package com.renvevan.uiapp.sevice.billing.listener

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.renvevan.uiapp.sevice.billing.restapi.PurchaseRespone

/**
 * What BillingClientLifecycle reports to its user.
 */
interface BillingClientListener {
    fun onPurchaseSetupFinished(code: Int, msg: String)

    fun onSkuDetailsList(skuDetailsList: MutableList<SkuDetails>)

    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)

    fun onPurchaseCompleted(purchaseRespone: PurchaseRespone?, purchase: Purchase)

    fun onPurchaseAccHold()

    fun onPurchaseError(code: Int, step: String, msg: String)
}
