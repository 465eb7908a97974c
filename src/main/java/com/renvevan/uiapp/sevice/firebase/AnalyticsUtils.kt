/*
 * Companion-object helpers turn user actions into Logcat lines, Mylog lines and Firebase Analytics
 * calls. initCrashlytics must run first to store the shared context, since most helpers read it
 * with !!; a few helpers take their own Context instead. The per-action helpers read ANDROID_ID
 * and put it into a Bundle along with their arguments. initAnalyticsCheckUserAnswerQuestion,
 * initAnalyticsDay and initAnalyticsRemoteConfigAudience build composed event-name strings for
 * Mylog.log, and setCurrentScreen sends a screen_view event through FirebaseAnalytics.logEvent.
 */
package com.renvevan.uiapp.sevice.firebase

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.renvevan.uiapp.custom.Mylog
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.utils.UtilDate

class AnalyticsUtils {
    companion object {

        /**
         * Shared context for the helpers that take no Context argument. It stays null until
         * initCrashlytics runs, so calling any of those helpers earlier throws
         * NullPointerException at the first context!!.
         */
        var context: Context? = null

        /**
         * Stores the context for later helpers and calls FirebaseAnalytics.getInstance once with
         * it. Call this before any helper that reads the shared context field.
         */
        fun initCrashlytics(context: Context){
            AnalyticsUtils.context = context
            FirebaseAnalytics.getInstance(context)
        }

        // lưu sự kiện lựa chọn độ khó.
        fun initAnalyticsSelectLevel(name_level: String){
            Log.e("AnalyticsSelectLevel", "name_level: $name_level  ")

            // ANDROID_ID comes back as a nullable String and is stored under "deviceID". The same
            // read is repeated in every helper that builds a Bundle.
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_level", name_level)
        }

        // lưu sự kiện lựa chọn share.
        fun initAnalyticsShare(location: String, page: String){
            Log.e("AnalyticsShare", "$location / $page")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("location", location)
            params.putString("page", page)
        }

        // lưu sự kiện lựa chọn rating.
        fun initAnalyticsRatues(location: String, page: String){
            Log.e("AnalyticsRatues", "$location / $page")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("location", location)
            params.putString("page", page)
        }


        // lưu sự kiện lựa chọn dạng bài.
        fun initAnalyticsType(name_type: String){
            Log.e("AnalyticsType", "$name_type  ")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_type", name_type)
        }

        // câu lựa chọn chủ đề.
        fun initAnalyticsSelectTopic(name_topic: String){
            Log.e("AnalyticsSelectTopic", "$name_topic  ")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_topic", name_topic)
        }

        // lưu sự kiện lựa chọn mình chọn.
        fun initAnalyticsSelectMixed(name_em: String){
            Log.e("AnalyticsSelectMixed", "$name_em")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_em", name_em)
        }

        // lưu sự kiện lựa chọn luyện bài.
        fun initAnalyticsSelectLesson(name_et: String){
            Log.e("AnalyticsSelectLesson", "$name_et ")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_et", name_et)
        }

        // lưu sự kiện dành cho kết quả.
        fun initAnalyticsResult(name_result: String){
            Log.e("AnalyticsResult", "$name_result ")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_result", name_result)
        }

        // đưa ra định nghĩa bấm back để biết được user đã làm gì trước khi quay lại.
        fun initAnalyticsBack(name_page_back: String){
            Log.e("AnalyticsBack", "$name_page_back")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("name_page_back", name_page_back)
        }

        /**
         * Uses the passed context rather than the shared field, so it works before
         * initCrashlytics. A null argument still throws at the !! on the next line.
         */
        fun initAnalyticsOpenPopupIAP(context: Context?){
            Log.e("OpenPopupIAP", " ")

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("deviceID", deviceId)
        }

        // lưu sự kiện khi user mua
        fun initAnalyticsPayIAP(product_id: String){
            Log.e("PayIAP", " ")
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            params.putString("product_id", product_id)
        }

        /**
         * Uses its own context parameter like initAnalyticsOpenPopupIAP, so it does not depend on
         * the shared field being set.
         */
        fun initAnalyticsLoginApp(context: Context?){
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("deviceID", deviceId)
        }

        /**
         * Builds a name of the form level_type_thread_exercise_action. For example, with
         * PACKET_NAME "com.obnelor.learnenglish", level "1", type "1", thread_number "Thread 3",
         * exercise "17" and action "right", the result is "ELE_TOP_3_17_right". The same call with
         * type "0" gives "ELE_MIX__17_right", because the thread part stays empty.
         */
        fun initAnalyticsCheckUserAnswerQuestion( level : String , type : String, thread_number : String, exercise_number : String, action : String){
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            // Maps level numbers to short codes, and each packet name gets its own table. For a
            // packet name not listed here the map stays empty, so levelList[level] is null and the
            // composed name starts with "null".
            val levelList  = HashMap< String , String >(  )

            if( DataLayer.getInstance().PACKET_NAME == "com.obnelor.learnenglish") {
                levelList["1"] = "ELE"
                levelList["2"] = "INT"
                levelList["3"] = "UPP"
                levelList["4"] = "IMP"
            }else if( DataLayer.getInstance().PACKET_NAME == "com.obnelor.learnvocabulary") {
                levelList["1"] = "LA1"
                levelList["2"] = "LA2"
                levelList["3"] = "LB1"
                levelList["4"] = "LB2"
                levelList["5"] = "LC1"
                levelList["6"] = "LC2"
                levelList["7"] = "ST"
            }else if( DataLayer.getInstance().PACKET_NAME == "com.learnspanish.android" || DataLayer.getInstance().PACKET_NAME == "com.obnelor.learnfrenchgrammar" || DataLayer.getInstance().PACKET_NAME == "com.obnelor.learnportuguese" ) {
                levelList["1"] = "A1"
                levelList["2"] = "A2"
                levelList["3"] = "B1"
                levelList["4"] = "B2"
                levelList["5"] = "C1"
                levelList["6"] = "C2"
            }

            val params = Bundle()
            params.putString("deviceID", deviceId)

            val thread_split  = thread_number.split(" ")
            // Only the exact string "0" counts as mixed; every other type value is treated as a
            // topic.
            val type_split  = if (type == "0") "MIX" else  "TOP"
            var thread_end = ""
            // the thread number is only used for topic exercises
            if (type != "0") {
                // Takes the token after the first space. With no space, split returns a single
                // element, index 1 throws, the catch swallows it, and thread_end stays "".
                try { if( thread_split.isNotEmpty() ){ thread_end = thread_split[1]  } } catch (e: Exception) { }
            }


            val event_final = levelList[level] + "_" + type_split + "_" +  thread_end + "_" +  exercise_number + "_" + action
            //  ELE_MIX_3_17_right
            Mylog.log(event_final)
        }

        fun initAnalyticsDay( event : String ){
            // The value is nullable, and the !! checks below throw NullPointerException if it is
            // null.
            val dayOfMonth  = UtilDate().coutDateStart()

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)

///// theo ngay trong thang
            if(dayOfMonth!! <= 30) {
                val event_end = if( dayOfMonth!! < 10 )  "${event}_Day_0${dayOfMonth}" else  "${event}_Day_${dayOfMonth}"
                Mylog.log(event_end)
            }

/////  / // theo tuan trong thang
            if( dayOfMonth!! <= 7 ) {
                val event_end = "${event}_in_07_days"
                Mylog.log(event_end)
            }
            else if( dayOfMonth!! <= (7*2) ){
                val event_end = "${event}_in_14_days"
                Mylog.log(event_end)
            }
            else if( dayOfMonth!! <= (7*4) ){
                val event_end = "${event}_in_28_days"
                Mylog.log(event_end)
            }
        }

        fun initAnalyticsRemoteConfigAudience( remoteKey : String,  valueRemote : String ){
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString("deviceID", deviceId)

            // Spaces become underscores, and key and value are joined by a double underscore. For
            // example, key "ab_test" with value "group a" gives "ab_test__group_a".
            if(valueRemote.contains(" ")) {
                val new_value_Remote_text  = valueRemote.replace(" ","_")
                Mylog.log("${remoteKey}__$new_value_Remote_text")
            } else {
                Mylog.log("${remoteKey}__${valueRemote}")
            }
        }

        fun initAnalyticsRating(context: Context?){

            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("deviceID", deviceId)
        }

        /// tổng số lượt open message
        fun initAnalyticsCountUserOpenMessage(context: Context?){
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            Log.e("message_open", " ")
        }

        /// tổng số lượt hiển thị message
        fun initAnalyticsCountUserSendMessage(context: Context?){
            val deviceId: String? = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("deviceID", deviceId)
            Log.e("message_sent", " ")
        }

        /**
         * Strips every space from the name, so "Open Home" becomes "OpenHome".
         */
        fun initAnalyticsEventNoParam(context: Context, eventName: String) {
            val name = eventName.replace(" ", "")
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            Log.d("AnalyticsEventNoParam", name)
        }


        fun initAnalyticsEvent(context: Context, eventName: String,bundle: Bundle) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            Log.d("initAnalyticsEvent", "$eventName $bundle")
        }

        /**
         * Sends a screen_view event with the screen name stripped of spaces and the simple class
         * name of the passed Context. For example, for an Activity, the class name is that
         * Activity's class name.
         */
        fun setCurrentScreen(context: Context, screenName: String) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            Log.d("setCurrentScreen", " " + screenName.replace(" ", "") + "  " + context.javaClass.simpleName)
            val bundle = ParametersBuilder()
            bundle.param(FirebaseAnalytics.Param.SCREEN_NAME, screenName.replace(" ", ""))
            bundle.param(FirebaseAnalytics.Param.SCREEN_CLASS, context.javaClass.simpleName )
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle.bundle)
        }


    }
}
