package com.renvevan.uiapp.sevice.admod

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.R
import com.renvevan.uiapp.custom.Mylog
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import java.util.Calendar

class AdManager {
    var isLoadInterstitialAd: Boolean = false
    var isLoadBanner = false
    val TAG_Banner = "Banner_ADS"
    var mInterstitialAd: InterstitialAd? = null
    var adNativeView: UnifiedNativeAdView? = null
    var timeLoad = false
    var countLoad = 1
    /**
     * Starts far in the future so the first startTime() call can never set timeLoad. Adding 600000
     * still stays below Long.MAX_VALUE, so the sum cannot overflow.
     */
    var timeCurrent: Long = 999999999999999999


    fun getAd(context: Context, callBackInterstitialAd: ICallBackInterstitialAd?): InterstitialAd? {
        try {
            // Resetting these restarts the adIsLoaded() gate, so it again holds back for two
            // calls.
            countLoad = 0
            timeLoad = false
            if (TextUtils.isEmpty(DataLayer.getInstance().ID_ADMOD_BANNER)) {
                DataLayer.getInstance().checkDataApp(context)
                mInterstitialAd = null
                callBackInterstitialAd?.onClose()
            } else {
                // If no interstitial load is pending, the caller gets onClose() at once and is not
                // left waiting.
                if (!isLoadInterstitialAd && callBackInterstitialAd != null) {
                    callBackInterstitialAd.onClose()
                }
                if (!isShowAttendance) isShowAttendance = SharePreferencesManager.getInstance().isShowAttendance
                // This listener replaces the one set by createInterstitialAd(context), so that
                // method's load-failure handling no longer runs for this ad.
                mInterstitialAd?.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        // Load the next interstitial.
                        DataLayer.getInstance().timeStart = Calendar.getInstance().timeInMillis
                        // Records when the ad closed and starts loading the next one, so an ad is
                        // ready for the next getAd().
                        createInterstitialAd(context)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // Failure still ends in onClose(), so the caller's flow always continues.
                        callBackInterstitialAd?.onClose()
                    }

                    // The caller's onClose() fires when the ad opens, not when it is dismissed.
                    override fun onAdOpened() {
                        super.onAdOpened()
                        AnalyticsUtils.initAnalyticsEventNoParam(context, "display_InterstitialAds_Show")
                        Log.e("onAdOpened", " $countShow $isShowAttendance")
                        if (callBackInterstitialAd != null) {
                            callBackInterstitialAd.onClose()
                        }
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        AnalyticsUtils.initAnalyticsEventNoParam(context, "click_InterstitialAds")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception inside the block also ends in onClose().
            callBackInterstitialAd?.onClose()
            e.printStackTrace()
        }
        return mInterstitialAd
    }

    var countShow = 0
    fun adIsLoaded(): Boolean {
        if (mInterstitialAd != null) {
            countLoad++
            startTime()
            Mylog.log("LoadAds","countLoad: " + countLoad + " / " + mInterstitialAd!!.isLoaded)
            // After getAd() resets countLoad to 0, the first two calls return false even if the ad
            // is ready. From the third call on, or once timeLoad is set, the real isLoaded state
            // is returned.
            if (countLoad < 3 && !timeLoad) {
                return false
            }
            return mInterstitialAd!!.isLoaded
        }
        return false
    }
    var isShowAttendance = false

    fun createInterstitialAd(context: Context) {
        if (isActivatePurchase()) return
        if (TextUtils.isEmpty(DataLayer.getInstance().ID_ADMOD_Interstitial)) {
            DataLayer.getInstance().checkDataApp(context)
        }
        mInterstitialAd = null
        // Stays true while a load is in progress and is cleared only on load failure. getAd()
        // reads it to decide whether to close immediately.
        isLoadInterstitialAd = true
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            return
        }
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd!!.adUnitId = DataLayer.getInstance().ID_ADMOD_Interstitial
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Mylog.log("LoadAds","succes")
            }
            override fun onAdClicked() {
                super.onAdClicked()
                AnalyticsUtils.initAnalyticsEventNoParam(context, "InterClick")
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                if (FeedbackNetworkUtil.isOnline()) AnalyticsUtils.initAnalyticsEventNoParam(context, "display_InterstitialAds_Error")
                isLoadInterstitialAd = false
            }
        }
    }

    /**
     * Keeps an already loaded ad. Otherwise it loads a new ad whose listener is only the caller's,
     * so the analytics events from the other overload are not sent.
     */
    fun createInterstitialAd(context: Context, adListener: AdListener) {
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            return
        }
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd!!.adUnitId = DataLayer.getInstance().ID_ADMOD_Interstitial
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        mInterstitialAd!!.adListener = adListener
    }

    /**
     * Sets timeLoad when more than 10 * 60 * 1000 = 600000 ms have passed since the previous call,
     * then stores this call's time for the next comparison.
     */
    fun startTime() {
        val cal = Calendar.getInstance()
        val rightNow = cal.time
        // More than ten minutes since the last check
        if (rightNow.time > timeCurrent + (10 * 60 * 1000)) {
            timeLoad = true
        }
        timeCurrent = rightNow.time
    }

    //region native
    fun creatNativeAd(context: Context) {
        if (isActivatePurchase()) return
        if (TextUtils.isEmpty(DataLayer.getInstance().ID_ADMOD_Native)) {
            DataLayer.getInstance().checkDataApp(context)
            // Returns without loading. A later call retries once checkDataApp has filled the ID.
            return
        }
        val adLoader: AdLoader = AdLoader.Builder(context, DataLayer.getInstance().ID_ADMOD_Native)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    adNativeView = LayoutInflater.from(context).inflate(R.layout.view_ad_native, null) as UnifiedNativeAdView
                    populateUnifiedNativeAdView(unifiedNativeAd, adNativeView!!)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        adNativeView = null
                        Log.e("load NativeAd ", " failed code: " + errorCode + " " + DataLayer.getInstance().ID_ADMOD_Native)
                        if (FeedbackNetworkUtil.isOnline()) AnalyticsUtils.initAnalyticsEventNoParam(context, "display_ExerciseNativeAds_Error")
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        AnalyticsUtils.initAnalyticsEventNoParam(context, "display_ExerciseNativeAds_Show")
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                    }
                })
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById<View>(R.id.ad_headline)
        adView.bodyView = adView.findViewById<View>(R.id.ad_body)
        adView.callToActionView = adView.findViewById<View>(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById<View>(R.id.ad_app_icon)
        adView.priceView = adView.findViewById<View>(R.id.ad_price)
        adView.starRatingView = adView.findViewById<View>(R.id.ad_stars)
        adView.storeView = adView.findViewById<View>(R.id.ad_store)
        adView.advertiserView = adView.findViewById<View>(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)
        if (nativeAd.body == null) {
            // INVISIBLE keeps the view's space so the layout does not shift. Only the icon uses
            // GONE.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        // Called last, after every asset view has been assigned and filled, so the SDK binds this
        // ad to those views.
        adView.setNativeAd(nativeAd)
    }

    //endregion
    fun getBannerView(context: Context, callBack: ICallBackBannerAd) {
        try {
            // When offline, it returns without calling any callback method. The empty-ID branch
            // below does the same.
            if (!FeedbackNetworkUtil.isOnline()) {
                return
            }
            if (isActivatePurchase()) {
                callBack.onFailed()
                return
            }
            if (TextUtils.isEmpty(DataLayer.getInstance().ID_ADMOD_BANNER)) {
                DataLayer.getInstance().checkDataApp(context)
                return
            }
            isLoadBanner = true
            // The context must be an Activity. Otherwise this cast throws, and the catch below
            // reports onFailed().
            Log.e(TAG_Banner, (context as Activity).localClassName + " ")
            val adView = AdView(context)
            adView.adUnitId = DataLayer.getInstance().ID_ADMOD_BANNER
            val adRequest = AdRequest.Builder().build()
            val adSize = getAdSize(context)
            adView.adSize = adSize
            adView.loadAd(adRequest)
            // The size is reported before the load finishes, so the caller can reserve the
            // banner's space in advance.
            callBack.onResultSize(adSize)
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e(TAG_Banner, "Load onSuccess")
                    AnalyticsUtils.initAnalyticsEventNoParam(context, "display_BannerAds_Show")
                    callBack.onSuccess(adView)
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.e(TAG_Banner, "onAdOpened")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.e(TAG_Banner, "onAdFailedToLoad " + DataLayer.getInstance().ID_ADMOD_BANNER)
                    if (FeedbackNetworkUtil.isOnline()) AnalyticsUtils.initAnalyticsEventNoParam(context, "display_BannerAds_Error")
                    callBack.onFailed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onFailed()
        }
    }

    private fun getAdSize(mContext: Activity): AdSize {
        // A string resource compared with "true", so different values can apply per device
        // configuration.
        val isTab = mContext.resources.getString(R.string.isTablet)
        Log.e("isTablet", isTab)
        Log.e("AdSize", mContext.packageName)
        var adSize: AdSize? = null
        when (mContext.packageName) {
            "com.obnelor.learnvocabulary" -> adSize = if (isTab == "true") AdSize.LEADERBOARD else AdSize.LARGE_BANNER
            "com.obnelor.learnfrenchgrammar" -> adSize = AdSize.SMART_BANNER
            "com.obnelor.learnenglish" -> adSize = AdSize.SMART_BANNER
            "com.obnelor.learnportuguese", "com.learnspanish.android" -> {
                val display = mContext.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val widthPixels = outMetrics.widthPixels.toFloat()
                val density = outMetrics.density
                // Width in dp for the adaptive banner, e.g. 1080 px / 2.75 density gives 392.
                val adWidth = (widthPixels / density).toInt()
                adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(mContext, adWidth)
            }
        }
        return adSize!!
    }

    interface ICallBackBannerAd {
        fun onSuccess(adView: AdView)
        fun onResultSize(adSize: AdSize)
        fun onFailed()
    }

    interface ICallBackRewardedAd {
        fun onReloadRewarded(isLoad: Boolean)
        fun onSuccess()
    }

    interface ICallBackInterstitialAd {
        fun onClose()
    }

    companion object {
        private var singleton: AdManager? = null

        fun initialize(context: Context) {
            if (singleton == null) {
                // The Mobile Ads SDK is initialized only on the first call. Getting instance
                // before initialize() creates the manager without this step.
                MobileAds.initialize(context)
                singleton = AdManager()
            }
        }

        val instance: AdManager
            get() {
                if (singleton == null) {
                    singleton = AdManager()
                }
                return singleton!!
            }
    }
}
