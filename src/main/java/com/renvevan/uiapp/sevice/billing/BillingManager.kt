/*
 * Wraps a shared BillingClientLifecycle for a fixed set of subscription SKUs: it shows the store
 * dialog, starts purchase flows and turns billing callbacks into dialogs, cached prices and
 * payment notices. Create it once through getInstance with a FragmentActivity, then call
 * setContextBingling before any purchase callback arrives, because the callbacks cast
 * contextDialog to Activity and call onPaymentListener. isClickPurchase links the two ends of a
 * purchase: inAppBilling sets it, onPurchasesUpdated reads it to show the loading dialog, and
 * onPurchaseCompleted clears it after the premium notice. skuDetailsList and the price preferences
 * are filled by onSkuDetailsList and read by onViewPurchase.
 */
package com.renvevan.uiapp.sevice.billing

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.sevice.billing.listener.BillingClientListener
import com.renvevan.uiapp.sevice.billing.listener.OnPaymentListener
import com.renvevan.uiapp.sevice.billing.restapi.PurchaseRespone
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.BaseActivity
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import com.renvevan.uiapp.utils.ext.onCheckNetwork

import kotlin.math.roundToInt

/**
 * The constructor context must be a FragmentActivity, because init casts it to observe its
 * lifecycle, and onPurchaseAccHold later runs UI work on that same context.
 */
class BillingManager(context: Context) {

    /**
     * Assigned only in inAppBilling, so reading it before the first purchase click throws.
     */
    lateinit var activity: Activity
    /**
     * Stays true from a user-started flow until the next accepted purchase, so purchases that
     * arrive without a click get no loading dialog and no day notice.
     */
    internal var isClickPurchase = false
    internal var dialogLoading: Dialog? = null
    var dialogPurchase: Dialog? = null
    /**
     * Assigned once in init, which is why every use unwraps it with !!.
     */
    private var billingClientLifecycle: BillingClientLifecycle?
    private var onPaymentListener: OnPaymentListener? = null
    var readyToPurchase = false
    /**
     * Set by setContextBingling; the callbacks cast it to Activity and build dialogs on it.
     */
    var contextDialog: Context? = null
    var skuDetailsList: List<SkuDetails>? = null
    /**
     * Maps each SKU to its formatted price from the latest details callback; entries are
     * overwritten, never cleared.
     */
    val hashPrice = HashMap<String, String>()

    private val skuList =
        listOf(
            "android.test.purchased",
            "008_sub_01month",
            "008_sub_01month_discount",
            "008_sub_03months",
            "008_sub_06months"
        )
    /**
     * Premium length in days per SKU for the success notice; the discount SKU has no entry, so
     * buying it shows no notice.
     */
    internal val days = HashMap<String, String>()

    internal var isMainActivity = false

    /**
     * The listener parameter is typed MainActivity, so only that screen can receive payment
     * results; isMainActivity gates the account-hold dialog.
     */
    fun setContextBingling(context: Context, isMainActivity: Boolean, onPaymentListener: MainActivity) {
        this.contextDialog = context
        this.isMainActivity = isMainActivity
        this.onPaymentListener = onPaymentListener
    }

    /**
     * The flag is set before the flow starts so that onPurchasesUpdated, which may fire as soon as
     * the flow returns, already sees a user-started purchase.
     */
    private fun inAppBilling(productId: String, activity: Activity) {
        isClickPurchase = true
        this.activity = activity
        billingClientLifecycle!!.launchBillingFlow(activity, productId)
    }

    /**
     * Reuses the quiz confirm layout with its note hidden and its progress view shown, at 80% of
     * screen width, so 1080 px gives 864 px; it cannot be cancelled and closes only on a purchase
     * completion or error.
     */
    fun dialogLoading(context: Context) {
        try {
            dialogLoading = Dialog(context)
            dialogLoading?.setCancelable(false)
            dialogLoading?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogLoading?.setContentView(R.layout.view_confirm_start_quiz)
            val viewLoading = dialogLoading?.findViewById<LinearLayout>(R.id.progressBar)
            val viewNote = dialogLoading?.findViewById<ConstraintLayout>(R.id.viewNote)
            viewLoading!!.visibility = View.VISIBLE
            viewNote!!.visibility = View.GONE
            val displayMetrics = context.resources.displayMetrics
            val dialogWidth = (displayMetrics.widthPixels * 0.80).roundToInt()
            dialogLoading?.window!!.setLayout(dialogWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            dialogLoading?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogLoading?.show()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Not cancelable, so the user must pick a button; the positive one opens subscription
     * management through the lifecycle object.
     */
    fun showNoiceAccHold(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Notification")
        builder.setMessage("There is a problem with your subscription. Click here to go to the Google Play subscription settings to fix your payment method.")
        builder.setCancelable(false)
        builder.setPositiveButton("Go to Play Store"
        ) { dialog, which ->
            billingClientLifecycle!!.gotoManageSubscription()
            dialog.dismiss()
        }
        builder.setNegativeButton(
            "Close"
        ) { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * The days text is inserted as given, so "90" reads as "for 90 days".
     */
    fun noticeDayPremium(context: Context, days: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Notification")
        builder.setMessage("You have activated the premium feature for $days days")
        builder.setNegativeButton(
            "Close"
        ) { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * Fetches the lifecycle for the SKU list as subscriptions, ties it to the activity's
     * lifecycle, fills the day table, and only then registers the callbacks.
     */
    init {
        this.isMainActivity = isMainActivity

        // Get a reference to the BillingClientLifecycle instance.
        billingClientLifecycle = BillingClientLifecycle.getInstance(
            context,
            skuList,
            BillingClient.SkuType.SUBS
        )

        (context as FragmentActivity).lifecycle.addObserver(billingClientLifecycle!!)

        days["008_sub_01month"] = "30"
        days["008_sub_03months"] = "90"
        days["008_sub_06months"] = "180"

        billingClientLifecycle!!.setBillingClientListener(object : BillingClientListener{
            override fun onPurchaseError(code: Int, step: String, msg: String) {
                Log.e("onPurchaseError", "$step: $msg")
                // Closing the loading dialog here keeps a failed flow from leaving the
                // non-cancelable spinner on screen.
                dialogLoading?.dismiss()
            }

            override fun onSkuDetailsList(skuDetailsList: MutableList<SkuDetails>) {
                this@BillingManager.skuDetailsList = skuDetailsList
                for (item in skuDetailsList){
                    hashPrice[item.sku] = item.price
                }
                // Indexes 0, 1 and 2 are stored as the 1-, 3- and 6-month prices in list order, so
                // the price display follows the order of the returned list.
                if (skuDetailsList.size > 0){
                    SharePreferencesManager.getInstance().setValue("pricePackage1Month",skuDetailsList[0].price)
                    SharePreferencesManager.getInstance().setValue("pricePackage3Month",skuDetailsList[1].price)
                    SharePreferencesManager.getInstance().setValue("pricePackage6Month",skuDetailsList[2].price)
                }
            }

            override fun onPurchaseCompleted(purchaseRespone: PurchaseRespone?, purchase: Purchase) {
                try {
                    // Only paymentState 1 unlocks premium; any other value skips straight to
                    // closing the loading dialog.
                    if (purchaseRespone!!.paymentState == 1){
                        // The expiry is persisted for later checks once the app restarts.
                        SharePreferencesManager.getInstance().setValue("expiryTimeMillis",purchaseRespone.expiryTimeMillis)
                        val sku = purchase.sku
                        Log.e("purchase","${purchase.packageName}")
                        (contextDialog as Activity).runOnUiThread {
                            onPaymentListener!!.onResponse(sku)
                        }
                        // Clearing this lets the account-hold dialog show again if a later hold
                        // occurs.
                        SharePreferencesManager.getInstance().setValue("acc_hold", false)
                        // Reset before posting the notice so a repeated completion callback does
                        // not show it twice.
                        if (isClickPurchase) {
                            isClickPurchase = false
                            (contextDialog as Activity).runOnUiThread(Runnable {
                                // Only packages with a known duration get the notice
                                days[sku]?.let { premiumDays ->
                                    noticeDayPremium(
                                        contextDialog!!,
                                        premiumDays
                                    )
                                }
                            })
                        }
                        // Logged for every accepted purchase, whether or not the user clicked.
                        AnalyticsUtils.initAnalyticsEventNoParam(contextDialog!!,"log_PurchaseSuccess")
                    }
                    dialogLoading?.dismiss()
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

            // Runs on the constructor's activity, but the dialog is built on contextDialog.
            override fun onPurchaseAccHold() {
                Log.e("BillingManager", "onPurchaseAccHold")
                try {
                    (context as Activity).runOnUiThread {
                     // The stored flag makes the hold dialog appear once, only on the main screen,
                     // until a completed purchase clears it.
                     val isShowSub = SharePreferencesManager.getInstance().getBoolean("acc_hold",false)
                        if(isMainActivity && !isShowSub!!)  {
                            SharePreferencesManager.getInstance().setValue("acc_hold", true)
                            showNoiceAccHold(contextDialog!!)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPurchaseSetupFinished(code: Int, msg: String) {
                Log.e("onPurchaseSetupFinished",msg)
            }

            // Response code 0 is BillingResponseCode.OK; only then, and only for a clicked
            // purchase, is the loading dialog shown while waiting for the completion or error
            // callback.
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                Log.e("BillingManager",Gson().toJson(billingResult))
                if (isClickPurchase) {
                    if (billingResult.responseCode == 0) (contextDialog as Activity).runOnUiThread {
                        dialogLoading(contextDialog!!)
                    }
                }
            }
        })
    }



    /**
     * Checks in order: an account hold shows the hold dialog, an active purchase lists all
     * subscriptions, and otherwise the regular store dialog opens.
     */
    fun onBillingManager(activity : Activity,size_device : Double){
        try {
            if (billingClientLifecycle!!.isAccHold()) {
              showNoiceAccHold(contextDialog!!)
            } else if(isActivatePurchase()){
               billingClientLifecycle!!.showAllSub()
            }else {
               onViewPurchase(activity,"no_sale",size_device,null)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Any typePurchase other than "no_sale" shows a single banner that buys the discount SKU,
     * while "no_sale" shows the three packages. A non-BaseActivity argument fails the cast and is
     * only logged, so no dialog appears.
     */
    fun onViewPurchase(activity : Activity,typePurchase : String,size_device : Double,listener: ICallBackDismissDialog?){
          try {
              val baseActivity = activity as BaseActivity
              dialogPurchase = Dialog(activity)
              dialogPurchase?.requestWindowFeature(Window.FEATURE_NO_TITLE)
              AnalyticsUtils.initAnalyticsEventNoParam(activity,"popup_Store_Show")
              if (typePurchase !="no_sale"){
                  dialogPurchase?.setContentView(R.layout.view_purchase_sale)
                  val btnBanner = dialogPurchase?.findViewById<ImageView>(R.id.btnBanner)
                  // Records the banner as the current screen action in the shared data layer.
                  DataLayer.getInstance().screenAction = "popup_discount_banners"
                  btnBanner!!.setOnClickListener {
                      dialogPurchase!!.dismiss()
                      inAppBilling("008_sub_01month_discount", activity);
                  }
              }else{
                  dialogPurchase?.setContentView(R.layout.fragment_shop)
                  val btnPackage1 = dialogPurchase?.findViewById<ConstraintLayout>(R.id.btnPackage1)
                  val btnPackage2 = dialogPurchase?.findViewById<ConstraintLayout>(R.id.btnPackage2)
                  val btnPackage3 = dialogPurchase?.findViewById<ConstraintLayout>(R.id.btnPackage3)
                  val tvPrice1Month = dialogPurchase?.findViewById<TextView>(R.id.tvPrice1Month)
                  val tvPrice2Month = dialogPurchase?.findViewById<TextView>(R.id.tvPrice2Month)
                  val tvPrice3Month = dialogPurchase?.findViewById<TextView>(R.id.tvPrice3Month)
                  val btnLaster = dialogPurchase?.findViewById<TextView>(R.id.btnLaster)
                  btnLaster!!.setOnClickListener {
                      dialogPurchase!!.dismiss()
                  }
                  // Live SKU details are used when they have arrived; otherwise the prices cached
                  // in preferences by an earlier details callback are shown.
                  if (skuDetailsList != null){
                      try {
                          if (skuDetailsList!!.size >0){
                              tvPrice1Month!!.text = "${skuDetailsList!![0].price}/${activity.getString(R.string.package_1_month)}"
                              tvPrice2Month!!.text = "${skuDetailsList!![1].price}/${activity.getString(R.string.package_3_month)}"
                              tvPrice3Month!!.text = "${skuDetailsList!![2].price}/${activity.getString(R.string.package_6_month)}"
                          }
                      }catch (e : Exception){
                          e.printStackTrace()
                      }
                  }else{
                      val pricePackage1Month = SharePreferencesManager.getInstance().getValue("pricePackage1Month")
                      val pricePackage3Month = SharePreferencesManager.getInstance().getValue("pricePackage3Month")
                      val pricePackage6Month = SharePreferencesManager.getInstance().getValue("pricePackage6Month")

                      tvPrice1Month!!.text = "${pricePackage1Month}/${activity.getString(R.string.package_1_month)}"
                      tvPrice2Month!!.text = "${pricePackage3Month}/${activity.getString(R.string.package_3_month)}"
                      tvPrice3Month!!.text = "${pricePackage6Month}/${activity.getString(R.string.package_6_month)}"
                  }

                  // When offline, a click shows the network prompt and leaves the dialog open;
                  // when online, it logs the click, closes the dialog and launches the matching
                  // SKU.
                  btnPackage1!!.setOnClickListener {
                      if (!FeedbackNetworkUtil.isOnline()) {
                          baseActivity.onCheckNetwork(1)
                      }else{
                          AnalyticsUtils.initAnalyticsEventNoParam(activity,"btn_PurchasePackage_1_month")
                          dialogPurchase!!.dismiss()
                          inAppBilling("008_sub_01month", activity);
                      }
                  }
                  btnPackage2!!.setOnClickListener {
                      if (!FeedbackNetworkUtil.isOnline()) {
                          baseActivity.onCheckNetwork(1)
                      }else{
                          AnalyticsUtils.initAnalyticsEventNoParam(activity,"btn_PurchasePackage_3_month")
                          dialogPurchase!!.dismiss()
                          inAppBilling("008_sub_03months", activity);
                      }
                  }
                  btnPackage3!!.setOnClickListener {
                      if (!FeedbackNetworkUtil.isOnline()) {
                          baseActivity.onCheckNetwork(1)
                      }else{
                          AnalyticsUtils.initAnalyticsEventNoParam(activity,"btn_PurchasePackage_6_month")
                          dialogPurchase!!.dismiss()
                          inAppBilling("008_sub_06months", activity);
                      }
                  }
                  dialogPurchase!!.setOnDismissListener {
                      listener?.onDismiss()
                  }
              }
              // A dialog keeps one dismiss listener, so this one also calls the caller back.
              dialogPurchase?.setOnDismissListener {
                  AnalyticsUtils.initAnalyticsEventNoParam(activity,"popup_Store_Dismiss")
                  listener?.onDismiss()
              }
              // Narrower dialog on large screens
              val dialogWidth = if (size_device > 7) (baseActivity.resources.displayMetrics.widthPixels * 0.6).roundToInt() else (baseActivity.resources.displayMetrics.widthPixels * 0.8).roundToInt()
              // Example: on a device with size_device 8 and a 1600 px wide screen, the factor is
              // 0.6, giving 960 px; at size 7 or below the factor is 0.8.
              dialogPurchase?.window!!.setLayout(dialogWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)
              dialogPurchase?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
              dialogPurchase?.show()
          }catch (e : Exception){
              Log.e("onViewPurchaseerroe"," ${e.message}")
          }
    }
    /**
     * Dismissing fires the dismiss listener, so the analytics event and the caller's callback
     * still run.
     */
    fun onDismissViewPurchase(){
       dialogPurchase?.dismiss()
    }
    companion object {

        /**
         * The first instance keeps its constructor context for the life of the process.
         */
        private var sInstance: BillingManager? = null

        @Synchronized
        fun getInstance(context: Context): BillingManager {
            if (sInstance == null) {
                sInstance = BillingManager(context)
            }
            return sInstance!!
        }
    }
}
