/*
 * Extension functions on Activity and Context that build and show the app's small pop-up dialogs.
 * These cover settings, rating, intro or upgrade prompts, feedback notices, network errors, a
 * promotion banner and a translate hand-off. Most dialogs follow one pattern: inflate a layout
 * into a title-less Dialog, wire its buttons, size the window by screen size and show it. Button
 * handlers log analytics events and then branch into the other helpers here, such as onRating,
 * onSendFeedback, onAboutUs or onShareApp. Some handlers instead call BillingManager to open
 * purchase screens. Shared state lives in the SharePreferencesManager and DataLayer singletons,
 * which these functions both read and write.
 */
package com.renvevan.uiapp.utils.ext

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.renvevan.nsfeedback.ui.FeedbackActivity
import com.renvevan.nsfeedback.ui.ReviewRateusActivity
import com.renvevan.nsfeedback.uitl.tedpermission.PermissionListener
import com.renvevan.nsfeedback.uitl.tedpermission.TedPermissionBase
import com.renvevan.uiapp.R
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.sevice.billing.BillingManager
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDp
import com.willy.ratingbar.ScaleRatingBar

import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

/**
 * Global flag read only by showNoticeMesage; while it is true that function returns before
 * building any dialog, so callers must set and clear it around their pause and resume.
 */
var isPauseActivity = false

/**
 * Builds the settings dialog, which can be dismissed by touching outside. Each row either changes
 * a preference in place or closes the dialog and hands off to another helper or to the listener.
 */
fun Activity.onSetting(listener: DialogSettingListener) {
    try {
        AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting")
        AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Setting")
        val dialogSetting = Dialog(this)
        dialogSetting.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogSetting.setContentView(R.layout.view_setting_app)
        dialogSetting.setCanceledOnTouchOutside(true)

        val btnSound = dialogSetting.findViewById(R.id.btnSound) as TextView
        val btnRateUs = dialogSetting.findViewById(R.id.btnRateUs) as TextView
        val btnSendFeedBack = dialogSetting.findViewById(R.id.btnSendFeedBack) as TextView
        val btnMoreApps = dialogSetting.findViewById(R.id.btnMoreApps) as TextView
        val btnAboutUs = dialogSetting.findViewById(R.id.btnAboutUs) as TextView
        val btnShop = dialogSetting.findViewById(R.id.btnShop) as TextView
        val btnShare = dialogSetting.findViewById(R.id.btnShare) as TextView
        val btnProfile = dialogSetting.findViewById(R.id.btnProfile) as TextView

        // Sound defaults to true when the key was never saved; the local copy is flipped on each
        // tap and written back, so the label and the stored value stay in step.
        var sound = SharePreferencesManager.getInstance().getBoolean("sound", true)
        if (sound!!) {
            btnSound.text = "Sound ON"
        } else {
            btnSound.text = "Sound OFF"
        }
        btnSound.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_Sound")
            sound = !sound!!
            if (sound!!) {
                btnSound!!.text = "Sound ON"
            } else {
                btnSound!!.text = "Sound OFF"
            }
            SharePreferencesManager.getInstance().setValue("sound", sound)
        }
        // The dialog is dismissed before the listener runs, so the profile screen the listener
        // opens is not covered by the settings pop-up.
        btnProfile!!.setOnClickListener {
            dialogSetting!!.dismiss()
            listener?.onProfileFragment()
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_ShowProfile")
        }


        // Share leaves the settings dialog open, unlike the other rows, so the user returns to it
        // after the chooser closes.
        btnShare!!.setOnClickListener {
            onShareApp()
        }
        btnAboutUs!!.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_AboutUs")
            dialogSetting!!.dismiss()
            onAboutUs()
        }
        btnShop!!.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_Store")
            // Passes the screen size in inches so the billing screen can pick its own layout; the
            // settings dialog closes right after the purchase view is requested.
            BillingManager.getInstance(this).onBillingManager(this, getScreenSizeInches(this))
            dialogSetting!!.dismiss()

        }
        btnRateUs!!.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_RateUs")
            onRating()
            dialogSetting.dismiss()
        }
        // Only ActivityNotFoundException is caught here; when no app can open the link, the tap
        // does nothing and the dialog stays open.
        btnMoreApps.setOnClickListener {
            try {
                AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_MoreApps")
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")
                )
                startActivity(intent)
                dialogSetting!!.dismiss()
            } catch (e: ActivityNotFoundException) {
            }
        }
        // Feedback needs write permission first because a screenshot of the current activity is
        // saved and its path is attached to the feedback request.
        btnSendFeedBack.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Setting_SendFeedback")
            dialogSetting.dismiss()
            TedPermissionBase.checkPermisionWrite(this, object : PermissionListener {
                override fun onPermissionGranted() {
                    Log.e("onPermissionGranted ", " ")
                    // Called on the outer Activity receiver, since inside the anonymous listener
                    // plain this is the PermissionListener.
                    var pathImage = this@onSetting.takeScreenshot()
                    onSendFeedback(
                        DataLayer.getInstance().GMAIL_FEEDBACK,
                        "",
                        "[Feedback]",
                        "Hi Example Studio",
                        "feed_back",
                        pathImage
                    )
                }

                override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
                    Log.e("onPermissionDenied", " ")
                }

            })
        }
        var width: Int = 0
        // Dialog width is a share of the screen width in pixels: 60% above seven inches, otherwise
        // 80%. A 1080 px wide phone gets 864 px, and a 1600 px tablet gets 960 px.
        if (getScreenSizeInches(this) > 7) {
            width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        } else {
            width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        }
        dialogSetting.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own rounded or coloured background
        // show, instead of the default dialog frame.
        dialogSetting.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogSetting.show()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}


/**
 * Shows a non-cancelable notice for a pending feedback reply whose id and status were stored in
 * DataLayer. It returns silently when the flag is set or when no id is pending.
 */
fun Activity.showNoticeMesage() {
    try {

        // Both values are read before the checks, so the Read button later uses these captured
        // copies even if DataLayer changes meanwhile.
        val idFeedback = DataLayer.getInstance().id_feedback
        val status = DataLayer.getInstance().status
        Log.e("showNoticeMesage", idFeedback + ' ')
        if (isPauseActivity) {
            return
        }
        if (TextUtils.isEmpty(idFeedback)) {
            return
        }
        val dialogMesage = Dialog(this)
        // Not cancelable, so the back key cannot close it and the user must choose Later or Read;
        // each choice clears the pending id.
        dialogMesage.setCancelable(false)
        dialogMesage.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogMesage.setContentView(R.layout.view_notice_message)
        val btnLaster = dialogMesage.findViewById(R.id.btnLaster) as TextView
        val btnRead = dialogMesage.findViewById(R.id.btnRead) as TextView
        // Later only drops the pending id; the system notification for it is left in place.
        btnLaster.setOnClickListener {
            DataLayer.getInstance().id_feedback = ""
            dialogMesage.dismiss()
        }
        // Read opens the feedback screen with the action "firebase_msg" and no screenshot. It then
        // removes the system notification whose numeric id is the feedback id parsed as an Int.
        btnRead.setOnClickListener {
            onSendFeedback(
                idFeedback,
                status,
                "",
                "",
                "firebase_msg",
                ""
            )
            dialogMesage.dismiss()
            val notificationManager =
                this@showNoticeMesage.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(DataLayer.getInstance().id_feedback.toInt())
            DataLayer.getInstance().id_feedback = ""

        }
        var width: Int = 0
        if (getScreenSizeInches(this) > 7) {
            width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        } else {
            width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        }
        dialogMesage.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialogMesage.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogMesage.show()

    } catch (ex: Exception) {
        ex.printStackTrace()
        // Unlike the other dialogs here, a failure is also shown to the user as a long toast with
        // the exception message.
        Toast.makeText(this,ex.message,Toast.LENGTH_LONG).show()
    }
}


/**
 * Shows one shared layout in three modes chosen by typeShowDialog: the intro consent screen, an
 * upgrade prompt for the values 1, 2 or 4, or a self-closing compliment. Any other value shows the
 * layout unchanged with default behaviour.
 */
fun Activity.onDialogApp(
    typeShowDialog: Int,
    title: String,
    content: String,
    iCallBackRating: ICallBackDismissDialog?
) {
    try {
        val dialogIntroApp = Dialog(this)
        dialogIntroApp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogIntroApp.setContentView(R.layout.view_intro_app)

        val btnLaster = dialogIntroApp.findViewById(R.id.btnLaster) as TextView
        val btnAgree = dialogIntroApp.findViewById(R.id.btnAgree) as TextView
        val tvTitle = dialogIntroApp.findViewById(R.id.tvTitle) as TextView
        val tvNotice = dialogIntroApp.findViewById(R.id.tvNotice) as TextView
        val tvContent = dialogIntroApp.findViewById(R.id.tvContent) as TextView
        val viewBtn = dialogIntroApp.findViewById(R.id.viewBtn) as LinearLayout
        val imvCompliment = dialogIntroApp.findViewById(R.id.imvCompliment) as ImageView

        if (typeShowDialog == Constant.DIALOG_INTRO_APP) {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_GDPR_Show")
            // The intro dialog cannot be cancelled, so the callback is reached only through a
            // button. Both buttons call it, and it must be non-null here or the tap throws.
            dialogIntroApp.setCancelable(false)
            tvNotice.visibility = View.GONE
            imvCompliment.visibility = View.GONE
            tvTitle.setPadding(
                UtilDp().getValueInDP(this, 16),
                0,
                UtilDp().getValueInDP(this, 16),
                0
            )
            btnLaster.setOnClickListener {
                AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_GDPR_Later")
                iCallBackRating!!.onDismiss()
                dialogIntroApp.dismiss()
            }
            btnAgree.setOnClickListener {
                AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_GDPR_Agree")
                // Only Agree saves intro_app as false; Later leaves the key untouched.
                SharePreferencesManager.getInstance().setValueBool("intro_app", false)
                iCallBackRating!!.onDismiss()
                dialogIntroApp.dismiss()
            }
        }

        else if (typeShowDialog == 1 || typeShowDialog == 2 || typeShowDialog == 4) {
            // Upgrade mode: the title is hidden when empty. The confirm label reads "Subscribing"
            // only when content exactly equals the lock-exercise explanation string, and "Upgrade"
            // for any other content.
            btnAgree.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.selector_blue_rd3
                )
            )
            imvCompliment.visibility = View.GONE
            tvTitle.text = title
            tvContent.text = content
            if (TextUtils.isEmpty(title)) {
                tvTitle.visibility = View.GONE
            }
            if (content == resources.getString(R.string.conten_explain_lock_exercise)) {
                btnAgree.text = "Subscribing"
            } else {
                btnAgree.text = "Upgrade"
            }
            btnLaster.setOnClickListener {
                dialogIntroApp.dismiss()
            }
            // Both labels lead to the same purchase screen with the "no_sale" tag and no dismiss
            // callback.
            btnAgree.setOnClickListener {
                BillingManager.getInstance(this).onViewPurchase(
                    this,
                    "no_sale",
                    getScreenSizeInches(this),
                    null
                )
                dialogIntroApp.dismiss()
            }
        }


        else if (typeShowDialog == Constant.DIALOG_COMPLIMENT) {

            // Math.random() is in [0, 1), so 1 + r * 3 truncates to 1, 2 or 3, one key of
            // messageHashMap. For example r = 0.5 gives 2.5, which becomes 2.
            val random = (1 + Math.random() * (3 - 1 + 1)).toInt()
            AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Congratulations_Show")
            viewBtn.visibility = View.GONE
            tvContent.visibility = View.GONE
            // Maps the current app package to a language name for the second message; if
            // PACKET_NAME is not a key, the lookup gives null and the text reads "null".
            val listPackName = HashMap<String, String>()
            listPackName["com.obnelor.learnenglish"] = "English"
            listPackName["com.obnelor.learnfrenchgrammar"] = "French"
            listPackName["com.learnspanish.android"] = "Spanish"
            listPackName["com.obnelor.learnportuguese"] = "Portuguese"

            val messageHashMap = HashMap<Int, String>()
            messageHashMap[1] = "Wow! 5 correct answers in a row! Keep learning."
            messageHashMap[2] = "Very great. Keep learning, and you will master " +listPackName[DataLayer.getInstance().PACKET_NAME]  +" soon!"
            messageHashMap[3] = "Great job. Five correct answers in a row is a nice achievement!"
            Log.e("ramdom", random.toString())
            tvTitle.text = messageHashMap[random]
            tvNotice.text = "Congratulations"
            val timer = Timer()
            // The first run comes after 5000 ms and cancels the timer, so the 1000 ms period never
            // matters and the dialog closes once. The task runs on the Timer's own thread, so the
            // dismiss is posted to the UI thread. Once the activity is destroyed, its windows are
            // gone and dismissing would throw, so nothing is done then.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    runOnUiThread {
                        if (!isDestroyed) dialogIntroApp.dismiss()
                    }
                }
            }, 5000, 1000)
            // Back or an outside tap stops the timer so it never dismisses a dialog that is
            // already gone.
            dialogIntroApp.setOnCancelListener {
                AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Congratulations_Dismiss")
                timer.cancel()

                dialogIntroApp.dismiss()
            }
        }




        var width: Int = 0
        if (getScreenSizeInches(this) > 7) {
            width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        } else {
            width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        }
        dialogIntroApp.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialogIntroApp.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing a dialog for a finishing activity would fail with a bad window token, so the
        // show is skipped in that case.
        if (!this.isFinishing) {
            dialogIntroApp.show()
        }

    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}


fun Activity.onSendFeedback(
    id_feedback: String,
    status: String,
    subject: String,
    content: String,
    action: String,
    path: String
) {
    // These two changes happen before the token request. If the token task fails, e.g. offline,
    // FeedbackActivity is not started: the open flag is cleared, the count stays reset and the
    // network notice is shown.
    SharePreferencesManager.getInstance().setValue("count_notify", 0)
    DataLayer.getInstance().isOpenFeedbackActivity = true
    FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(OnCompleteListener<String?> { task ->
            if (!task.isSuccessful) {
                DataLayer.getInstance().isOpenFeedbackActivity = false
                if (!isFinishing) onCheckNetwork(1)
                return@OnCompleteListener
            }
            // FCM registration token
            Log.e("path", path)
            // The token goes to FeedbackActivity with the other extras, and the request code 0 is
            // what onActivityResult will receive.
            val token = task.result
            val intent = Intent(this@onSendFeedback, FeedbackActivity::class.java)
            intent.action = action
            intent.putExtra("id_feedback", id_feedback)
            intent.putExtra("status", status)
            intent.putExtra("subject", subject)
            intent.putExtra("content", content)
            intent.putExtra("path", path)
            intent.putExtra("token_firebase", token)
            intent.putExtra("app_key", DataLayer.getInstance().APP_KEY_FEEDBACK)
            startActivityForResult(intent, 0)
        })
}

/**
 * Asks for a star rating. A score below 4, including no touch at all (0), sends the user to the
 * in-app review screen and marks the prompt for later. A score of 4 or more hides the prompt for
 * good and opens the store page.
 */
fun Activity.onRating() {
    try {

        AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_RateApp_Show")
        val dialogRating = Dialog(this)
        dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogRating.setContentView(R.layout.view_rate_app)
        val bar = dialogRating.findViewById(R.id.simpleRatingBar) as ScaleRatingBar
        val tvTitle = dialogRating.findViewById(R.id.tvTitle) as TextView
        val btnLater = dialogRating.findViewById(R.id.btnLater) as TextView
        val btnSubmit = dialogRating.findViewById(R.id.btnSubmit) as TextView
        tvTitle.setTextColor(textColorApp())
        btnLater.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_RateApp_Later")
            dialogRating.dismiss()

        }
        // Updated on every bar change, so Submit uses the last value chosen; 3.5 logs
        // "btn_RateApp_3" and takes the low-score path.
        var rating: Float = 0.0F
        bar.setOnRatingChangeListener { ratingBar, rate ->
            rating = rate
        }
        btnSubmit.setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_RateApp_" + rating.toInt())
            if (rating < 4) {
                AnalyticsUtils.initAnalyticsRating(this)
                ReviewRateusActivity.start(this, DataLayer.getInstance().APP_KEY_FEEDBACK)
                SharePreferencesManager.getInstance().setValue("show_rating_app", Constant.LATER_RATING_APP)
            } else {
                SharePreferencesManager.getInstance().setValue("show_rating_app", Constant.HIDE_RATING_APP)
                onRateApp()
            }
            dialogRating.dismiss()
        }
        var width: Int = 0
        if (getScreenSizeInches(this) > 7) {
            width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        } else {
            width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        }
        dialogRating.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialogRating.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogRating.show()

    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Static about screen with no buttons wired; it closes by back or an outside tap.
 */
fun Activity.onAboutUs() {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.view_about_us)
    var width: Int = 0
    if (getScreenSizeInches(this) > 7) {
        width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
    } else {
        width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
    }
    dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.show()
}

/**
 * Info dialog that reuses the tips layout with the shop button hidden. The callback runs only on
 * the close icon, not on back or outside taps.
 */
fun Activity.onNotifiEmpty(content: String, iCallBack: ICallBackDismissDialog?) {
    val dialogTips = Dialog(this)
    dialogTips.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialogTips.setContentView(R.layout.view_tips)
    val btnClose = dialogTips.findViewById(R.id.btnClose) as ImageView
    val tvContent = dialogTips.findViewById(R.id.tvContent) as TextView
    val tvNotice = dialogTips.findViewById(R.id.tvNotice) as TextView
    val btnShop = dialogTips.findViewById(R.id.btnShop) as TextView
    tvNotice.text = "Notification"
    tvContent.text = content
    btnShop.visibility = View.GONE
    btnClose.setOnClickListener {
        dialogTips.dismiss()
        iCallBack?.onDismiss()
    }
    var width: Int = 0
    if (getScreenSizeInches(this) > 7) {
        width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
    } else {
        width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
    }
    dialogTips.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    dialogTips.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialogTips.show()
}


/**
 * Shares the app name and its store link for this package through the system chooser, with no
 * title given.
 */
fun Activity.onShareApp() {
    AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_Share")
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.putExtra(
        Intent.EXTRA_TEXT,
        DataLayer.getInstance()
            .APP_NAME + " \n https://play.google.com/store/apps/details?id=" + packageName
    )

    intent.type = "text/plain"
    startActivity(Intent.createChooser(intent, null))
}

/**
 * Tries the market: scheme first; if no app handles it, the web store URL is opened instead. A
 * failure of that second start is not caught.
 */
fun Activity.onRateApp() {
    AnalyticsUtils.initAnalyticsEventNoParam(this, "open_playstore")
    val appPackageName = packageName // getPackageName() from Context or Activity object
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (anfe: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

/**
 * Error dialog whose text depends on type 1 to 4; any other value keeps the layout's default text.
 */
fun Activity.onCheckNetwork(type: Int) {
    val dialogCheckNetwork = Dialog(this)
    dialogCheckNetwork.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialogCheckNetwork.setContentView(R.layout.view_error_network)

    val tvConten = dialogCheckNetwork.findViewById(R.id.tvConten) as TextView
    val btnClose = dialogCheckNetwork.findViewById(R.id.btnClose) as TextView
    if (type == 1) {
        tvConten!!.text = "Please re-connect to the Internet to complete this task.\nIf it still does not work, try again later"
    } else if (type == 3) {
        tvConten!!.text = "Internet Connection Issue"
    } else if (type == 2) {
        tvConten!!.text = "This feature requires an Internet connection"
    } else if (type == 4) {
        tvConten!!.text = "An Internet connection is required to use this feature"
    }
    btnClose.setOnClickListener {
        dialogCheckNetwork.dismiss()
    }
    var width: Int = 0
    if (getScreenSizeInches(this) > 7) {
        width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
    } else {
        width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
    }
    dialogCheckNetwork.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    dialogCheckNetwork.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialogCheckNetwork.show()
}


/**
 * Shows the promotion banner only to users without an active purchase. In every other path,
 * including active purchase or an exception, the callback runs at once, so the caller always
 * continues.
 */
fun Activity.onViewBanner(iCallBack: ICallBackDismissDialog?) {
    try {
        // The callback is forwarded to the purchase screen only when the banner is tapped; closing
        // the banner by back or outside tap only logs the dismiss event.
        if (!isActivatePurchase()) {
            val dialogBanner = Dialog(this)
            dialogBanner.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogBanner.setContentView(R.layout.view_purchase_sale)
            val btnBanner = dialogBanner.findViewById(R.id.btnBanner) as ImageView
            AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Promotion_Show")
            btnBanner.setOnClickListener {
                dialogBanner.dismiss()
                BillingManager.getInstance(this).onViewPurchase(
                    this,
                    "no_sale",
                    getScreenSizeInches(this),
                    object : ICallBackDismissDialog {
                        override fun onDismiss() {
                            iCallBack!!.onDismiss()

                        }
                    })

            }
            dialogBanner.setOnDismissListener {
                AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Promotion_Dismiss")
            }
            var width: Int = 0
            // The banner takes the full screen width, unlike the 60 or 80 percent used by the
            // other dialogs.
            width = (resources.displayMetrics.widthPixels * 1.0).roundToInt()

            dialogBanner.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            dialogBanner.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogBanner.show()
        } else {
            iCallBack!!.onDismiss()
        }
    } catch (ex: Exception) {
        iCallBack!!.onDismiss()
        ex.printStackTrace()
    }
}

/**
 * Sends the text to the translate app's process-text activity. Below API 23 (M), or when that
 * package offers no such activity, nothing happens and nothing is reported.
 */
fun Context.openTranslate(contentTranslate: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val processTextActivities =
            packageManager.queryIntentActivities(
                Intent().setAction(Intent.ACTION_PROCESS_TEXT)
                    .setType("text/plain"), 0
            )
        // Every matching activity from that package is started in turn, with the text passed as
        // read-only so the result is not written back.
        processTextActivities.forEach {
            if (it.activityInfo.packageName.equals("com.google.android.apps.translate")) {
                val activityName = it.activityInfo.name
                val packageNameTranslate = it.activityInfo.packageName
                val translateIntent = Intent().setPackage(packageNameTranslate)
                    .setClassName(packageNameTranslate, activityName)
                    .setAction(Intent.ACTION_PROCESS_TEXT)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_PROCESS_TEXT, contentTranslate)
                    .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)

                startActivity(translateIntent)

            }
        }

    }
}

/**
 * Despite its name, checks only for the translate package. When it is missing, it shows the
 * download prompt as a side effect before returning false.
 */
fun Context.isAppInstalled(): Boolean {
    try {
        val packageName = "com.google.android.apps.translate"
        this.packageManager.getPackageInfo(packageName, 0)
        return true;
    } catch (e: PackageManager.NameNotFoundException) {
        notificationDownloadTranslate(this)
        return false;
    }
}


/**
 * Uses a plain AlertDialog, so it works with any Context. Go opens the store page for the
 * translate app and Cancel only closes the dialog.
 */
private fun notificationDownloadTranslate(context: Context) {

    var builder = AlertDialog.Builder(context)
    builder.setTitle("Notification")

    builder.setMessage("Won't be able to translate this question without google translate app");
    builder.setCancelable(true);
    builder.setPositiveButton("Go", DialogInterface.OnClickListener { dialog, which ->
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate")
            )
        )

        dialog.cancel()
    })

    builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
        dialog.cancel()
    })
    val alertDialog = builder.create()
    alertDialog.show();
}
