/*
 * Splash screen that logs analytics, reads the notice and answer flags from its launch intent, and
 * saves the package name and ANDROID_ID. It then hands off to MainActivity through startMain. On
 * the very first launch, tracked by the "start_app" preference, the hand-off waits two seconds; on
 * later launches it happens at once. DataPresenter reports results back through the DataView
 * callbacks below. The version callback may show a once-per-day update dialog, and the database
 * callback queues a download and requests the html. Error callbacks also fall through to
 * startMain, so a failed request still leads into MainActivity.
 */
package com.renvevan.uiapp.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.renvevan.nsfeedback.data.model.ResponeBase
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.model.DataRespone
import com.renvevan.uiapp.receiver.OnClearFromRecentService
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.BaseActivity
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.ui.main.presenter.DataPresenter
import com.renvevan.uiapp.ui.main.presenter.DataView
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import com.renvevan.uiapp.utils.ext.getScreenSizeInches

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

class LoadScreenActivity : BaseActivity(), DataView {
    /**
     * Receives the html response requested in onRestultFileDataBase but takes no action on it.
     */
    override fun onRestultFileHtml(dataRespone: DataRespone?) {

    }

    var fragmentDownload: FragmentTransaction? = null
    var isCheckAnswerLoad: Boolean = false
    var isNoticeClickLoad: Boolean = false

    /**
     * Local versions are compared with the versions in the presenter's responses:
     * api_version_database is the threshold in onRestultFileDataBase, and api_version_html is what
     * getHtml is called with.
     */
    var api_version_database = 0
    var respone_api_version_database = 0
    var api_version_html = 0
    var respone_api_version_html = 0
    /**
     * Files queued for download; a database entry is marked with isDataBase = true before it is
     * added.
     */
    var dataDowloadFile: ArrayList<DataRespone.Urls> = ArrayList()
    var android_id: String = ""
    /**
     * Falls back to 0 if the package lookup fails, so any positive api_version from the server
     * then counts as newer.
     */
    val versionCode: Int
        get() {
            var code = 0
            try {
                code = packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return code
        }

    var presenter: DataPresenter =
        DataPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.setCurrentScreen(this, "Splash")
        AnalyticsUtils.initAnalyticsEventNoParam(this, "screen_Splash")
        // Both flags default to false and are forwarded unchanged to MainActivity by startMain.
        if (intent != null) {
            isNoticeClickLoad = intent.getBooleanExtra("isNoticeClick", false)
            isCheckAnswerLoad = intent.getBooleanExtra("isCheckAnswer", false)
        }

        presenter.attachView(this)
        SharePreferencesManager.getInstance().setValue("packet_name", DataLayer.getInstance().PACKET_NAME)


        // Read once here and copied into the DataLayer singleton so other code can reach it.
        android_id =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        DataLayer.getInstance().android_id = android_id

        startService(Intent(this@LoadScreenActivity, OnClearFromRecentService::class.java))

        // Absent on a fresh install, so the first launch takes the delayed branch below.
        val isStartApp =
            SharePreferencesManager.getInstance().getBoolean("start_app", false)
        fragmentDownload = supportFragmentManager.beginTransaction()

        if (isStartApp == false) {
            // Written before the delay starts, so even if the app is closed during the two
            // seconds, the next launch skips the delay.
            SharePreferencesManager.getInstance().setValue("start_app", true)
            val timer = Timer()
            // The task runs on the Timer's own background thread; cancel() ends that thread after
            // this single run, and startMain is called from it.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    Log.e("onPermissionGranted", " ")

                    startMain()
                }
            }, 2000) // delay
        } else {

            // Any exception while starting MainActivity is swallowed, leaving the splash open.
            try {
                startMain()
            } catch (e: Exception) {

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from delivering callbacks to this finished activity.
        presenter.detachView()

    }

    fun startMain() {
        val intent = Intent(this@LoadScreenActivity, MainActivity::class.java)
        intent.putExtra("notifi", notifi)
        intent.putExtra("id_feedback", id_feedback)
        intent.putExtra("status", status)
        intent.putExtra("isNoticeClick", isNoticeClickLoad)
        intent.putExtra("isCheckAnswer", isCheckAnswerLoad)
        // CLEAR_TOP plus finish() keeps the splash from staying under MainActivity in the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Request code used by the update dialog's store intents; when the store activity returns,
     * onActivityResult moves on to MainActivity.
     */
    var REQUEST_CODE_BACK_APP = 122
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", "$requestCode $resultCode")
        if (requestCode == REQUEST_CODE_BACK_APP) {
            startMain()

        }
    }

    /**
     * If manufacturer "samsung" and model "SM-G950F", startsWith fails, so the result is "Samsung
     * SM-G950F". The check is case-sensitive, so only an exact prefix match returns the model
     * alone.
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace; characters that are not
     * letters leave the flag set. For example, "lg g6" becomes "Lg G6": 'l' becomes L, the space
     * re-arms the flag, 'g' becomes G, and '6' is copied.
     */
    private fun capitalize(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str.toCharArray()
        var capitalizeNext = true
        val phrase = java.lang.StringBuilder()
        for (c in arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c))
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase.append(c)
        }
        return phrase.toString()
    }
    private fun onDialogUpdateApp() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so only one of the two buttons can close the dialog and let the flow
        // continue.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.view_update_app)
        val btnLaster = dialog.findViewById<View>(R.id.btnLaster) as TextView
        val btnUpdate = dialog.findViewById<View>(R.id.btnUpdate) as TextView
        btnLaster.setOnClickListener { v: View? ->
            startMain()
            dialog.dismiss()
        }
        btnUpdate.setOnClickListener { v: View? ->
            try {
                // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
                // falls back to the web URL. Both use REQUEST_CODE_BACK_APP so that returning
                // resumes the flow.
                startActivityForResult(Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + DataLayer.getInstance().PACKET_NAME)),REQUEST_CODE_BACK_APP)
            } catch (anfe: ActivityNotFoundException) {
                startActivityForResult(Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + DataLayer.getInstance().PACKET_NAME)),REQUEST_CODE_BACK_APP)
            }
            dialog.dismiss()
        }
        val width: Int
        // Screens over 7 inches get 60% of the width, others 80%; a 1080 px wide phone gives 864
        // px.
        width = if (getScreenSizeInches(this) > 7) {
            (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        } else {
            (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        }
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.setLayout(width, height)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Fetches the instance ID token asynchronously and, when it is non-empty, sends it with
     * ANDROID_ID and the device name; the server's reply arrives in onResultSenTokenFirebase.
     */
    fun siginFirebase() {

        Log.d("Check siginFirebase", " " + SharePreferencesManager.getInstance().getBoolean("device_registration",false))
        val android_id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        val mFirebaseInstanceId = FirebaseInstanceId.getInstance()
        mFirebaseInstanceId.instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult?> {
            override fun onSuccess(instanceIdResult: InstanceIdResult?) {
                val newToken = instanceIdResult!!.token
                Log.e("newToken", newToken)
                val device_name: String = getDeviceName()
               if (!TextUtils.isEmpty(newToken)){
                 presenter.SendTokenFirebase(android_id,newToken,device_name)

               }
            }
        })
    }

    override fun onResultSenTokenFirebase(responeBase: ResponeBase?) {
         // The "device_registration" flag is set only on a non-error reply; siginFirebase logs
         // this flag.
         if (!responeBase!!.isError){
             SharePreferencesManager.getInstance().setValue("device_registration",true)
             }
    }

    override fun onRestultVersionApp(dataRespone: DataRespone?) {
        val dateNow=  UtilDate().getDateNow()
         val day_update_app= SharePreferencesManager.getInstance().getValue("day_update_app")
        // The update dialog is offered at most once per day
        if (versionCode<(dataRespone!!.api_version)){
            if (!day_update_app!!.equals(dateNow)){
                SharePreferencesManager.getInstance().setValue("day_update_app",dateNow)
                onDialogUpdateApp()
            }else{
                startMain()

            }

        }else{
            startMain()
        }


    }


    override fun onRestultFileDataBase(dataRespone: DataRespone?) {
        // The html request is sent before the version check, whatever the database result.
        respone_api_version_database = dataRespone!!.api_version
        presenter.getHtml(api_version_html, this)

        // The first url is queued only when the response is newer, has urls and has update set;
        // with api_version_database 0 and a response of 3 with update true, urls[0] is queued.
        if (dataRespone.api_version > api_version_database && dataRespone.urls.size > 0) {
            if (dataRespone.update) {
                val urlDataBase: DataRespone.Urls = dataRespone.urls.get(0)
                urlDataBase.isDataBase = (true)
                dataDowloadFile.add(urlDataBase)
            }

        }


    }

    override fun onError(msg: String?) {
        Log.e("onError", msg.toString())

            // A failed request still leads into MainActivity instead of leaving the splash
            // showing.
            startMain()

    }

    override fun onErrorInternet(msg: String?) {
        Log.e("onErrorInternet", msg.toString())
            // Network failures are handled like other errors: logged, then on to MainActivity.
            startMain()
    }


}
