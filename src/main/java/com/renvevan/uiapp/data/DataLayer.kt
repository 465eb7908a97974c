/*
 * Holds process-wide app configuration and session flags in one lazily created singleton, reached
 * through initializeInstance and then getInstance. Construction reads the running package name to
 * pick per-language ad unit IDs, a feedback key, a billing key and a feedback address from string
 * resources. It then fills fixed lookup tables keyed by package name, weekday and month number,
 * records the start time and streak state, and starts an asynchronous review-flow request. The
 * state lives in public mutable fields that other code reads and writes directly. getCountNoice
 * later refreshes the unread feedback count from a REST call, stores it, posts a sticky EventBus
 * event and logs analytics.
 */
package com.renvevan.uiapp.data

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.firebase.ui.auth.AuthUI
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.renvevan.nsfeedback.data.rest.RestAPI
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class DataLayer(context: Context) {

    /**
     * These stay empty until getInfoValueApp fills them for a recognized package. APP_NAME is not
     * assigned anywhere in this class, and checkDataApp treats an empty APP_NAME as the cue to
     * relaunch the app.
     */
    var APP_NAME = ""
    var APP_KEY_FEEDBACK = ""
    var PACKET_NAME = ""
    var DATA_SQLITE = ""
    var GMAIL_FEEDBACK = ""
    var KEY_BILLING_BASE64 = ""
    var ID_ADMOD_BANNER = ""
    var ID_ADMOD_Interstitial = ""
    var ID_ADMOD_Rewarded = ""
    var ID_ADMOD_Native = ""

    /**
     * Keyed by package name, as is hashMapDataSqlite; looking up a package name that is not listed
     * returns null.
     */
    val hashMapUrl = HashMap<String, String>()
    val hashMapDataSqlite = HashMap<String, String>()
    /**
     * Upper-case weekday names map to 1 for Monday through 7 for Sunday, so the key SUNDAY gives
     * 7.
     */
    val hashMapDayStreak = HashMap<String, Int>()
    val mapMonth = HashMap<Int, String>()

    /**
     * Holds the last count from getCountNoice and stays 0 until a successful, non-error response
     * arrives.
     */
    var COUT_NOTIFIACTION = 0
    var IS_OPEN_APP = false
    var isMainActivity = false
    var isOpenFeedbackActivity = false
    var islistQuizModel = false
    var notifi = false
    var openTypeMain = 0
    var reviewManager: ReviewManager? = null
    /**
     * Set asynchronously by the listener in getReviewInfo, so code that reads it right after
     * construction may still see null.
     */
    var reviewInfo: ReviewInfo? = null
    var subtopics: Subtopics? = null
    var timeStart: Long = 0
    var android_id = ""
    var id_feedback = ""
    var status = ""
    var screenAction = "default"
    var codeCheckInternet = -1
    /**
     * Replaced with UtilDate().getTimeNow() during construction.
     */
    var screenTime = 0.toLong()
    var isStreakDay = false
    var isHightSpeedPackage = false
    var isUserHightSpeedPackage = false


    init {

        // Runs first in init so the ID and key fields are set before the tables are filled and the
        // review request starts. Because every field starts empty, each field has a value for the
        // matching package's resources loaded here.
        getInfoValueApp(context)
        screenTime = UtilDate().getTimeNow()
        hashMapUrl["com.obnelor.learnenglish"] = "english"
        hashMapUrl["com.obnelor.learnfrenchgrammar"] = "french"
        hashMapUrl["com.obnelor.learnvocabulary"] = "german"
        hashMapUrl["com.learnspanish.android"] = "spanish"
        hashMapUrl["com.obnelor.learnportuguese"] = "portuguese"

        hashMapDataSqlite["com.obnelor.learnenglish"] = "data_english.sqlite"
        hashMapDataSqlite["com.obnelor.learnfrenchgrammar"] = "data_franch.sqlite"
        hashMapDataSqlite["com.obnelor.learnvocabulary"] = "vocabulary_germany.sqlite"
        hashMapDataSqlite["com.learnspanish.android"] = "data_span.sqlite"
        hashMapDataSqlite["com.obnelor.learnportuguese"] = "data_portugue.sqlite"


        hashMapDayStreak["MONDAY"] = 1
        hashMapDayStreak["TUESDAY"] = 2
        hashMapDayStreak["WEDNESDAY"] = 3
        hashMapDayStreak["THURSDAY"] = 4
        hashMapDayStreak["FRIDAY"] = 5
        hashMapDayStreak["SATURDAY"] = 6
        hashMapDayStreak["SUNDAY"] = 7

        mapMonth[1] = "January"
        mapMonth[2] = "February"
        mapMonth[3] = "March"
        mapMonth[4] = "April"
        mapMonth[5] = "May"
        mapMonth[6] = "June"
        mapMonth[7] = "July"
        mapMonth[8] = "August"
        mapMonth[9] = "September"
        mapMonth[10] = "October"
        mapMonth[11] = "November"
        mapMonth[12] = "December"


        // Computed once here and not recomputed by this class; the next line writes the result to
        // the error log under the tag isStreakDay.
        isStreakDay = UtilDate().isStreakDay()
        Log.e("isStreakDay", isStreakDay.toString())

        // Called last, so the review request starts after the rest of the state is ready; its
        // returned manager is not used here.
        getReviewInfo()
    }


    /**
     * Creates the review manager only once, then requests the review flow asynchronously.
     * reviewInfo stays null until that request succeeds, and stays null if it fails. The manager
     * is built from AuthUI's application context, not the context given to the constructor.
     */
    private fun getReviewInfo(): ReviewManager {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(AuthUI.getApplicationContext())
            val request = reviewManager!!.requestReviewFlow()
            // The listener stores only a successful result. A failed request is not retried,
            // because reviewManager is already non-null on later calls and this block is skipped.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    reviewInfo = task.result
                }
            }
        }


        return reviewManager!!
    }

    /**
     * ham lay thong tin cua ung dung
     */
    fun getInfoValueApp(context: Context) {

        // PACKET_NAME is overwritten on every call, but each when branch fills only fields that
        // are still empty, so calling this again keeps earlier values. A package name missing from
        // the when leaves every other field unchanged, which means empty on the first call.
        PACKET_NAME = context.getPackageName()
        when (context.getPackageName()) {

            "com.obnelor.learnenglish" -> {
                if (TextUtils.isEmpty(ID_ADMOD_Rewarded))
                    ID_ADMOD_Rewarded = context.resources.getString(R.string.ID_ADMOD_Rewarded_english)
                if (TextUtils.isEmpty(ID_ADMOD_BANNER))
                    ID_ADMOD_BANNER = context.resources.getString(R.string.ID_ADMOD_BANNER_english)
                if (TextUtils.isEmpty(ID_ADMOD_Interstitial))
                    ID_ADMOD_Interstitial = context.resources.getString(R.string.ID_ADMOD_Interstitial_english)
                if (TextUtils.isEmpty(ID_ADMOD_Native))
                    ID_ADMOD_Native = context.resources.getString(R.string.ID_ADMOD_Native_english)
                if (TextUtils.isEmpty(APP_KEY_FEEDBACK))
                    APP_KEY_FEEDBACK = context.resources.getString(R.string.app_key_feedback_english)

                if (TextUtils.isEmpty(KEY_BILLING_BASE64))
                    KEY_BILLING_BASE64 = context.resources.getString(R.string.key_billing_base64_english)

                if (TextUtils.isEmpty(GMAIL_FEEDBACK))
                    GMAIL_FEEDBACK = context.resources.getString((R.string.gmail_feedback_english))
            }

            "com.obnelor.learnfrenchgrammar" -> {
                if (TextUtils.isEmpty(ID_ADMOD_Rewarded))
                    ID_ADMOD_Rewarded = context.resources.getString(R.string.ID_ADMOD_Rewarded_french)
                if (TextUtils.isEmpty(ID_ADMOD_BANNER))
                    ID_ADMOD_BANNER = context.resources.getString(R.string.ID_ADMOD_BANNER_french)
                if (TextUtils.isEmpty(ID_ADMOD_Interstitial))
                    ID_ADMOD_Interstitial = context.resources.getString(R.string.ID_ADMOD_Interstitial_french)
                if (TextUtils.isEmpty(ID_ADMOD_Native))
                    ID_ADMOD_Native = context.resources.getString(R.string.ID_ADMOD_Native_french)
                if (TextUtils.isEmpty(APP_KEY_FEEDBACK))
                    APP_KEY_FEEDBACK = context.resources.getString(R.string.app_key_feedback_french)
                if (TextUtils.isEmpty(KEY_BILLING_BASE64))
                    KEY_BILLING_BASE64 = context.resources.getString(R.string.key_billing_base64_french)
                if (TextUtils.isEmpty(GMAIL_FEEDBACK))
                    GMAIL_FEEDBACK = context.resources.getString((R.string.gmail_feedback_french))
            }

            "com.obnelor.learnportuguese" -> {
                if (TextUtils.isEmpty(ID_ADMOD_Rewarded))
                    ID_ADMOD_Rewarded = context.resources.getString(R.string.ID_ADMOD_Rewarded_portuguese)
                if (TextUtils.isEmpty(ID_ADMOD_BANNER))
                    ID_ADMOD_BANNER = context.resources.getString(R.string.ID_ADMOD_BANNER_portuguese)
                if (TextUtils.isEmpty(ID_ADMOD_Interstitial))
                    ID_ADMOD_Interstitial = context.resources.getString(R.string.ID_ADMOD_Interstitial_portuguese)
                if (TextUtils.isEmpty(ID_ADMOD_Native))
                    ID_ADMOD_Native = context.resources.getString(R.string.ID_ADMOD_Native_portuguese)
                if (TextUtils.isEmpty(APP_KEY_FEEDBACK))
                    APP_KEY_FEEDBACK = context.resources.getString(R.string.app_key_feedback_portuguese)
                if (TextUtils.isEmpty(KEY_BILLING_BASE64))
                    KEY_BILLING_BASE64 = context.resources.getString(R.string.key_billing_base64_portuguese)
                if (TextUtils.isEmpty(GMAIL_FEEDBACK))
                    GMAIL_FEEDBACK = context.resources.getString((R.string.gmail_feedback_portuguese))
            }

            "com.learnspanish.android" -> {
                if (TextUtils.isEmpty(ID_ADMOD_Rewarded))
                    ID_ADMOD_Rewarded = context.resources.getString(R.string.ID_ADMOD_Rewarded_spanish)
                if (TextUtils.isEmpty(ID_ADMOD_BANNER))
                    ID_ADMOD_BANNER = context.resources.getString(R.string.ID_ADMOD_BANNER_spanish)
                if (TextUtils.isEmpty(ID_ADMOD_Interstitial))
                    ID_ADMOD_Interstitial = context.resources.getString(R.string.ID_ADMOD_Interstitial_spanish)
                if (TextUtils.isEmpty(ID_ADMOD_Native))
                    ID_ADMOD_Native = context.resources.getString(R.string.ID_ADMOD_Native_spanish)
                if (TextUtils.isEmpty(APP_KEY_FEEDBACK))
                    APP_KEY_FEEDBACK = context.resources.getString(R.string.app_key_feedback_spanish)
                if (TextUtils.isEmpty(KEY_BILLING_BASE64))
                    KEY_BILLING_BASE64 = context.resources.getString(R.string.key_billing_base64_spanish)
                if (TextUtils.isEmpty(GMAIL_FEEDBACK))
                    GMAIL_FEEDBACK = context.resources.getString((R.string.gmail_feedback_spanish))
            }

            "com.obnelor.learnvocabulary" -> {
                if (TextUtils.isEmpty(ID_ADMOD_Rewarded))
                    ID_ADMOD_Rewarded = context.resources.getString(R.string.ID_ADMOD_Rewarded_german)
                if (TextUtils.isEmpty(ID_ADMOD_BANNER))
                    ID_ADMOD_BANNER = context.resources.getString(R.string.ID_ADMOD_BANNER_german)
                if (TextUtils.isEmpty(ID_ADMOD_Interstitial))
                    ID_ADMOD_Interstitial = context.resources.getString(R.string.ID_ADMOD_Interstitial_german)
                if (TextUtils.isEmpty(ID_ADMOD_Native))
                    ID_ADMOD_Native = context.resources.getString(R.string.ID_ADMOD_Native_german)
                if (TextUtils.isEmpty(APP_KEY_FEEDBACK))
                    APP_KEY_FEEDBACK = context.resources.getString(R.string.app_key_feedback_german)
                if (TextUtils.isEmpty(KEY_BILLING_BASE64))
                    KEY_BILLING_BASE64 = context.resources.getString(R.string.key_billing_base64_german)
                if (TextUtils.isEmpty(GMAIL_FEEDBACK))
                    GMAIL_FEEDBACK = context.resources.getString((R.string.gmail_feedback_german))
            }
        }

    }

    fun getCountNoice(context: Context) {
        // Requests the unread feedback count for APP_KEY_FEEDBACK and android_id on the IO
        // scheduler, handles the result on the main thread, and fails with a timeout after 15
        // seconds. Failures, including the timeout, only print a stack trace.
        RestAPI.getRestAPIFeedback().getCountRead(APP_KEY_FEEDBACK, android_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).timeout(15, TimeUnit.SECONDS).subscribe({ responeBase ->
                    if (responeBase.isError()) {
                        // An error response leaves COUT_NOTIFIACTION, the stored count and the
                        // event unchanged.
                        return@subscribe
                    }
                    COUT_NOTIFIACTION = responeBase.count
                    // A sticky post is kept by EventBus, so a subscriber that registers later
                    // still receives this event.
                    EventBus.getDefault().postSticky("notifica")
                    val count = SharePreferencesManager.getInstance().getValue("count", 0)
                    // A zero count is saved so that the next non-zero count differs from the
                    // stored value and is reported again.
                    if (responeBase.count == 0) {
                        SharePreferencesManager.getInstance().setValue("count", responeBase.count)
                    }
                    // Example: with a stored count of 2 and a server count of 5, the value 5 is
                    // saved and the analytics call runs 5 times. A later response of 5 matches the
                    // stored value and logs nothing.
                    if (count != responeBase.count && responeBase.count != 0) {
                        SharePreferencesManager.getInstance().setValue("count", responeBase.count)
                        // Makes one analytics call for each counted item.
                        for (i in 1..responeBase.count) {
                            AnalyticsUtils.initAnalyticsCountUserSendMessage(context)
                            if (i == responeBase.count) {
                                break
                            }
                        }
                    }
                }) { throwable ->
                    throwable.printStackTrace()
                }
    }

    fun checkDataApp(context: Context) {
        if (TextUtils.isEmpty(APP_NAME)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity; in
            // that case the !! on the next line throws a NullPointerException.
            val intent = context.packageManager
                    .getLaunchIntentForPackage(context.getPackageName())
            // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity, and
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the relaunched task out of the recents
            // list.
            intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            context.startActivity(intent)
        }
    }

    fun apiVersionDataBase(): Int {
        // Reads the stored database version, defaulting to 0 if it was never saved, and returns
        // one more without writing it back. A first run gives 1, and a stored 3 gives 4.
        return SharePreferencesManager.getInstance().getValue("api_version_database", 0) + 1
    }

    companion object {


        /**
         * The shared instance, which is null until initializeInstance runs and null again after
         * setSInstance(null).
         */
        private var sInstance: DataLayer? = null


        /**
         * Returns the instance, or null, without throwing, unlike getInstance.
         */
        fun getSInstance(): DataLayer? {
            return sInstance
        }


        /**
         * Creates the shared instance if it does not exist yet.
         *
         * @param context used to read the app's settings
         */
        @Synchronized
        fun initializeInstance(context: Context) {
            // Only the first call constructs the instance; later calls leave it unchanged,
            // whatever context they pass.
            if (getSInstance() == null) {
                setSInstance(DataLayer(context))
            }
        }


        /**
         * Passing null clears the shared instance, so the next initializeInstance call builds a
         * new one from its context.
         */
        fun setSInstance(dataLayerInstance: DataLayer?) {
            sInstance = dataLayerInstance
        }

        /**
         * Returns the shared instance.
         *
         * @throws IllegalStateException if [initializeInstance] has not been called
         */
        @Synchronized
        fun getInstance(): DataLayer {

            return getSInstance()
                    ?: throw IllegalStateException(DataLayer::class.java.simpleName
                            + " is not initialized, call initializeInstance(..) method first.")
        }
    }


}
