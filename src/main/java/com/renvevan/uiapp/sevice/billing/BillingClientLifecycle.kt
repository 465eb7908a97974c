/*
 * Keeps one Play Billing client for the observed lifecycle and passes its data along a fixed
 * chain. create() starts the connection, and onBillingSetupFinished then calls querySkuDetails.
 * That fills skuDetailsMap before queryPurchases hands the owned purchases to processPurchases.
 * Purchases made through launchBillingFlow come back in onPurchasesUpdated and take the same
 * processPurchases path. There they are acknowledged if needed and completed with an expiry
 * computed from skuDetailsMap. skuDetailsMap, accHold and skuAccHold are the shared state, and
 * launchBillingFlow and the expiry only work once the details have loaded.
 */
package com.renvevan.uiapp.sevice.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.renvevan.uiapp.sevice.billing.listener.BillingClientListener
import com.renvevan.uiapp.sevice.billing.restapi.PurchaseRespone
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Owns the Play Billing client for the lifetime of the activity it observes: connects on create,
 * loads the SKUs' details and the owned purchases, launches purchases and reports everything
 * through the BillingClientListener. Use getInstance so only one instance exists.
 */
class BillingClientLifecycle private constructor(
    context: Context,
    private val skuList: List<String>,
    private val skuType: String
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Only the application context is kept, so openUrl has to add FLAG_ACTIVITY_NEW_TASK.
     */
    private val context: Context = context.applicationContext
    /**
     * Null until create() runs; the members that use !! rely on ON_CREATE having happened first.
     */
    private var billingClient: BillingClient? = null
    private var billingClientListener: BillingClientListener? = null
    /**
     * Filled by querySkuDetails and keyed by SKU. launchBillingFlow and expiryTimeMillis both read
     * it and find nothing before the details have arrived.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * A PENDING purchase sets it and any PURCHASED one clears it, so with several purchases the
     * last one processed decides.
     */
    private var accHold = false
    /**
     * SKU of the last pending purchase; a purchase that later goes through does not clear it.
     */
    private var skuAccHold: String? = null

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setBillingClientListener(listener: BillingClientListener) {
        billingClientListener = listener
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // enablePendingPurchases lets purchases in the PENDING state reach processPurchases at
        // all.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Setup is asynchronous: the outcome arrives in onBillingSetupFinished on this same
        // object.
        billingClient!!.startConnection(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // With a null client (create never ran) this does nothing.
        billingClient?.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val code = billingResult.responseCode
        val msg = billingResult.debugMessage
        // The listener hears every setup outcome; a failure is reported twice, here and through
        // onPurchaseError.
        billingClientListener?.onPurchaseSetupFinished(code, msg)
        if (code == BillingClient.BillingResponseCode.OK) {
            // Owned purchases are read once the details are in, so each purchase's period is known.
            querySkuDetails()
        } else {
            billingClientListener?.onPurchaseError(code, "onBillingSetupFinished", msg)
        }
    }

    override fun onBillingServiceDisconnected() {
        // Only logged; nothing here starts a new connection.
        Log.e(TAG, "onBillingServiceDisconnected")
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build()
        billingClient!!.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            val code = billingResult.responseCode
            // OK with a null list is handled like an error, and queryPurchases is then not
            // reached.
            if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    skuDetailsMap[skuDetails.sku] = skuDetails
                }
                // toMutableList hands the listener a copy of the library's list.
                billingClientListener?.onSkuDetailsList(skuDetailsList.toMutableList())
                queryPurchases()
            } else {
                billingClientListener?.onPurchaseError(code, "querySkuDetails", billingResult.debugMessage)
            }
        }
    }

    private fun queryPurchases() {
        // Reads the owned purchases of skuType; they take the same path as new purchases.
        val purchasesResult = billingClient!!.queryPurchases(skuType)
        processPurchases(purchasesResult.purchasesList)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The raw result is forwarded first, including cancellations and errors.
        billingClientListener?.onPurchasesUpdated(billingResult, purchases)
        val code = billingResult.responseCode
        if (code == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases)
        } else {
            billingClientListener?.onPurchaseError(code, "onPurchasesUpdated", billingResult.debugMessage)
        }
    }

    /**
     * A purchased subscription is acknowledged if need be and reported as completed; a pending
     * one (payment not received) puts the account on hold.
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        if (purchases == null) return
        for (purchase in purchases) {
            // Any other state leaves the flags and listener untouched.
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    accHold = false
                    // An acknowledged purchase is reported at once; an unacknowledged one only
                    // after acknowledgement succeeds.
                    if (purchase.isAcknowledged) {
                        onPurchaseCompleted(purchase)
                    } else {
                        acknowledgePurchase(purchase)
                    }
                }
                Purchase.PurchaseState.PENDING -> {
                    accHold = true
                    skuAccHold = purchase.sku
                    billingClientListener?.onPurchaseAccHold()
                }
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // On failure the purchase is not reported as completed and stays unacknowledged for the
        // next query.
        billingClient!!.acknowledgePurchase(params) { billingResult ->
            val code = billingResult.responseCode
            if (code == BillingClient.BillingResponseCode.OK) {
                onPurchaseCompleted(purchase)
            } else {
                billingClientListener?.onPurchaseError(code, "acknowledgePurchase", billingResult.debugMessage)
            }
        }
    }

    private fun onPurchaseCompleted(purchase: Purchase) {
        // paymentState 1 marks the payment received; the expiry is 0 when the SKU's details are
        // missing.
        val purchaseRespone = PurchaseRespone(1, expiryTimeMillis(purchase))
        billingClientListener?.onPurchaseCompleted(purchaseRespone, purchase)
    }

    /**
     * End of the subscription period running now: the purchase time plus as many of the SKU's
     * periods (e.g. "P1M", "P3M", "P6M") as it takes to pass the present. 0 when the period is
     * unknown.
     */
    private fun expiryTimeMillis(purchase: Purchase): Long {
        // A SKU with no loaded details gives 0 here, and an empty period fails the match below.
        val period = skuDetailsMap[purchase.sku]?.subscriptionPeriod ?: return 0L
        val matcher = PERIOD_PATTERN.matcher(period)
        if (!matcher.matches()) return 0L
        val amount = matcher.group(1)!!.toInt()
        // The pattern allows only D, W, M or Y, so else stands for Y.
        val field = when (matcher.group(2)) {
            "D" -> Calendar.DAY_OF_YEAR
            "W" -> Calendar.WEEK_OF_YEAR
            "M" -> Calendar.MONTH
            else -> Calendar.YEAR
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = purchase.purchaseTime
        val now = System.currentTimeMillis()
        // At least one period is added. Example: with P1W bought on day 0 and now at day 17, the
        // loop reaches day 7, day 14, then day 21, which is returned.
        do {
            calendar.add(field, amount)
        } while (calendar.timeInMillis <= now)
        return calendar.timeInMillis
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        val skuDetails = skuDetailsMap[sku]
        // Before the details load, or before create(), no flow starts and the caller hears
        // ITEM_UNAVAILABLE.
        if (skuDetails == null || billingClient == null) {
            billingClientListener?.onPurchaseError(
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                "launchBillingFlow",
                "No details for $sku"
            )
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // This result only says whether the flow could be shown; the purchase itself arrives later
        // in onPurchasesUpdated.
        val billingResult = billingClient!!.launchBillingFlow(activity, params)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            billingClientListener?.onPurchaseError(
                billingResult.responseCode, "launchBillingFlow", billingResult.debugMessage
            )
        }
    }

    /**
     * Reflects only the purchases processed so far; false until one arrives as PENDING.
     */
    fun isAccHold(): Boolean {
        return accHold
    }

    /**
     * Opens the store's page of the subscription on hold, or of all subscriptions when none is.
     */
    fun gotoManageSubscription() {
        // Copied to a local so the null check and the use see the same value.
        val sku = skuAccHold
        if (sku == null) {
            showAllSub()
            return
        }
        openUrl(
            "https://play.google.com/store/account/subscriptions?sku=" + sku +
                    "&package=" + context.packageName
        )
    }

    fun showAllSub() {
        openUrl("https://play.google.com/store/account/subscriptions")
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Needed because the application context, not an activity, starts the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "BillingClientLifecycle"
        /**
         * Matches single-part periods such as P1M or P1Y; combined forms like P1Y2M do not match
         * and give expiry 0.
         */
        private val PERIOD_PATTERN = Pattern.compile("P(\\d+)([DWMY])")

        @Volatile
        private var sInstance: BillingClientLifecycle? = null

        /**
         * skuList and skuType count only on the first call; later calls return the existing
         * instance whatever they pass.
         */
        @Synchronized
        fun getInstance(context: Context, skuList: List<String>, skuType: String): BillingClientLifecycle {
            if (sInstance == null) {
                sInstance = BillingClientLifecycle(context, skuList, skuType)
            }
            return sInstance!!
        }
    }
}
