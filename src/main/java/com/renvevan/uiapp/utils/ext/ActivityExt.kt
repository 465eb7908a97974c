/*
 * Collects shared helpers for screens: fragment swapping in the flMain or container layouts,
 * measuring the screen diagonal to size the mode-selection dialog, answer sounds controlled by the
 * stored "sound" flag, saving screenshots to DCIM, and small preference, date and asset checks.
 * Most helpers stand alone. dialogSelectMode calls getScreenSizeInches to pick a width, and
 * requestIAP calls checkTimePremium before it shows a prompt. The only shared state is in
 * SharePreferencesManager and DataLayer, both reached through getInstance, so one helper's writes
 * are visible to the others. The fragment helpers commit right after building a transaction, so
 * they must run while the activity can still commit state.
 */
package com.renvevan.uiapp.utils.ext

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.ICallBackDismissDialogModeSelect
import com.renvevan.uiapp.ui.subtopic.adapter.SelectModeAdapter
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * The work is posted to the view because the line count is only known after the TextView has been
 * laid out; titles of one or two lines keep their current size.
 */
fun Context.setSizeTitle(tvTitleView: TextView) {
    tvTitleView.post(object : Runnable {
        override fun run() {
            val lineCount = tvTitleView.getLineCount()
            // Titles that wrap to three lines get the text_line_2 size and longer ones text_line_3,
            // applied in raw pixels because getDimension already returns px.
            if (lineCount == 3) {
                tvTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_line_2))
            } else if (lineCount > 3) {
                tvTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_line_3))
            }
        }
    })
}

/**
 * Replaces whatever is in flMain with the given fragment, without animation; when isBackStack is
 * true, the tag is also the back-stack entry name, so Back restores the previous fragment.
 */
fun AppCompatActivity.switchFragmentNoAnimation(fragment: Fragment, tag: String, isBackStack: Boolean) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.replace(R.id.flMain, fragment, tag)
    if (isBackStack) fragmentTransaction.addToBackStack(tag)
    fragmentTransaction.commit()
}

/**
 * Does the same replace into flMain but with slide animations: the first pair plays when moving
 * forward, the second pair when the back stack pops. A null fragment throws NullPointerException
 * at the !! before anything is committed.
 */
fun AppCompatActivity.switchFragment(fragment: Fragment?, tag: String?, isTaskback: Boolean) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right)
    fragmentTransaction.replace(R.id.flMain, fragment!!, tag)
    if (isTaskback) fragmentTransaction.addToBackStack(tag)
    fragmentTransaction.commit()
}
/**
 * Keeps fragments alive in the container layout instead of replacing them. An already added
 * fragment with this tag is shown again; otherwise the new one is added. All others are hidden, so
 * each keeps its view and state between switches, and the fragment argument is only dereferenced
 * when no added fragment carries the tag.
 */
fun AppCompatActivity.switchFragment2(fragment: Fragment?, tag: String?, isTaskback: Boolean) {
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
    val existingFragment: Fragment? = this.supportFragmentManager.findFragmentByTag(tag)
    if (existingFragment != null && existingFragment.isAdded()) {
        fragmentTransaction.show(existingFragment)
    } else {
        fragmentTransaction.add(R.id.container, fragment!!, tag)
    }

    // hide every other added fragment
    for (f in supportFragmentManager.fragments) {
        // The comparison is by identity. When a new fragment was just added, existingFragment is
        // null, but the new fragment is not yet in fragments because the transaction has not
        // committed, so it stays visible.
        if (f !==existingFragment){
            if (f.isAdded) {
                fragmentTransaction.hide(f)
            }
        }
    }
    if (isTaskback) fragmentTransaction.addToBackStack(tag)
    fragmentTransaction.commit()
}
/**
 * Removes the fragment with this tag if one is found; an unknown tag does nothing, and any
 * exception thrown while committing is printed and swallowed.
 */
fun AppCompatActivity.removerFragment(tag: String?) {
    try {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null)
            fragmentTransaction.remove(fragment).commit()

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Estimates the physical diagonal in inches. It starts from the window metrics, then tries the
 * raw-size getters on API 14 to 16 and getRealSize on API 17 and later, all by reflection, keeping
 * the earlier values if a call fails. Pixels are divided by the dpi of each axis and combined with
 * Pythagoras: 1080 by 1920 px at 420 dpi gives 2.57 and 4.57 inches, a 5.24-inch diagonal.
 */
fun Context.getScreenSizeInches(activity: Activity): Double {
    val wm = activity.windowManager
    val display = wm.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    var widthPixels: Int
    var heightPixels: Int
    widthPixels = outMetrics.widthPixels
    heightPixels = outMetrics.heightPixels
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.ICE_CREAM_SANDWICH until Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            widthPixels = Display::class.java.getMethod("getRawWidth").invoke(display) as Int
            heightPixels = Display::class.java.getMethod("getRawHeight").invoke(display) as Int
        } catch (ignored: Exception) {
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java)
                .invoke(display, realSize)
            widthPixels = realSize.x
            heightPixels = realSize.y

        } catch (ignored: Exception) {
        }
    }
    // This fresh DisplayMetrics is read only for xdpi and ydpi.
    val dm = DisplayMetrics()
    wm.getDefaultDisplay().getMetrics(dm)
    val x = Math.pow(widthPixels / dm.xdpi.toDouble(), 2.0)
    val y = Math.pow(heightPixels / dm.ydpi.toDouble(), 2.0)
    val screenInches = Math.sqrt(x + y)
    return screenInches
}
/**
 * Shows a title-less dialog listing the modes of the given subtopic. Picking a mode logs
 * analytics, dismisses the dialog and stores the subtopic in DataLayer before passing the position
 * to the callback, so the callback can already read it from DataLayer.
 */
fun Activity.dialogSelectMode(subtopics: Subtopics, iCallBackDismissDialog: ICallBackDismissDialogModeSelect) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.view_select_mode)
    val rvListMode = dialog.findViewById<RecyclerView>(R.id.rvListMode)

    AnalyticsUtils.setCurrentScreen(this, "SUBTOPIC")
    AnalyticsUtils.initAnalyticsEventNoParam(this, "popup_Mode")
    val adapter = SelectModeAdapter(this, subtopics, object : SelectModeAdapter.SelectModeAdapterListioner {
        override fun onClickMode(pos: Int) {
            AnalyticsUtils.initAnalyticsEventNoParam(this@dialogSelectMode, "btn_${subtopics.levelName}_Topic_${subtopics.topicName}")
            // Positions 0 to 3 map to the four mode events; any other position logs only the level
            // and topic event above.
            when(pos){
                0-> AnalyticsUtils.initAnalyticsEventNoParam(this@dialogSelectMode, "btn_Mode_LearnVocab")
                1-> AnalyticsUtils.initAnalyticsEventNoParam(this@dialogSelectMode, "btn_Mode_PicForWord")
                2-> AnalyticsUtils.initAnalyticsEventNoParam(this@dialogSelectMode, "btn_Mode_WordForPic")
                3-> AnalyticsUtils.initAnalyticsEventNoParam(this@dialogSelectMode, "btn_Mode_CompleteWord")
            }
            dialog.dismiss()
            DataLayer.getInstance().subtopics = subtopics
            iCallBackDismissDialog.onDismiss(pos)
        }
    })
    rvListMode.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    rvListMode.adapter = adapter
    // Screens wider than 7 inches diagonally get a dialog 60 percent of the screen width, others
    // 80 percent; for a 1080 px wide phone that is 864 px. With an Activity receiver, this call
    // resolves to the Activity overload.
    if (getScreenSizeInches(this) > 7){
        val width = (resources.displayMetrics.widthPixels * 0.6).roundToInt()
        dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }else{
        val width = (resources.displayMetrics.widthPixels * 0.8).roundToInt()
        dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
    // A transparent window background lets only the layout's own background show.
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.show()
}
/**
 * Plays the correct or wrong clip only when the "sound" preference is true, which is the default.
 * The completion listener stops and releases the player, so each answer frees its MediaPlayer
 * after playing.
 */
fun Context.mediaPlayerAnswer(isSuccess: Boolean) {
    val isSoundOn = SharePreferencesManager.getInstance().getBoolean("sound",true)
    if (isSoundOn!!){
        try {
            val mPlayer = MediaPlayer.create(this, if (isSuccess) R.raw.correct else R.raw.wrong)
            if(mPlayer != null) {
                mPlayer.start()
            }
            mPlayer.setOnCompletionListener {
                Log.e("setOnCompletionListener"," ")
                it.stop()
                it.release()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * Performs the same computation as the Context overload, but for Activity receivers;
 * dialogSelectMode resolves to this one.
 */
fun  Activity.getScreenSizeInches(activity: Activity): Double {
    val wm = activity.windowManager
    val display = wm.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    var widthPixels: Int
    var heightPixels: Int
    widthPixels = outMetrics.widthPixels
    heightPixels = outMetrics.heightPixels
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.ICE_CREAM_SANDWICH until Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            widthPixels = Display::class.java.getMethod("getRawWidth").invoke(display) as Int
            heightPixels = Display::class.java.getMethod("getRawHeight").invoke(display) as Int
        } catch (ignored: Exception) {
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java)
                .invoke(display, realSize)
            widthPixels = realSize.x
            heightPixels = realSize.y

        } catch (ignored: Exception) {
        }
    }
    val dm = DisplayMetrics()
    wm.getDefaultDisplay().getMetrics(dm)
    val x = Math.pow(widthPixels / dm.xdpi.toDouble(), 2.0)
    val y = Math.pow(heightPixels / dm.ydpi.toDouble(), 2.0)
    val screenInches = Math.sqrt(x + y)
    return screenInches
}

/**
 * Captures the window's root view as a PNG named after the current millisecond and writes it to
 * DCIM. On success it returns a fixed path string under /storage/emulated/0/DCIM; if any step
 * throws, it returns an empty string.
 */
fun Activity.takeScreenshot(): String {
    var path = ""
    return try {
        // create bitmap screen capture
        val decorView: View = window.decorView
        val rootView = decorView.rootView
        rootView.isDrawingCacheEnabled = true
        rootView.buildDrawingCache(true)
        // The bitmap is copied out of the drawing cache before caching is switched off, because
        // switching it off destroys the cached bitmap.
        val bitmap = Bitmap.createBitmap(rootView.drawingCache)
        rootView.isDrawingCacheEnabled = false
        // Name is the current time in milliseconds, so screenshots of earlier sessions keep theirs.
        val imageName = "${System.currentTimeMillis()}" // file name of the screenshot
        path = "/storage/emulated/0/DCIM/$imageName.png"
        var output: OutputStream? = null
        // On API 29 and later the image is inserted through MediaStore with a relative DCIM path;
        // older versions write the file directly into the public DCIM directory, creating that
        // directory if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM")
            }
            val uri: Uri? = this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            output = this.contentResolver.openOutputStream(uri!!)
        } else {
            val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
            val dcimDir = File(imagePath)
            if (!dcimDir.exists()) dcimDir.mkdir()
            val imageFile = File(imagePath, "$imageName.png")
            output = FileOutputStream(imageFile)
        }
        // use closes the stream even if compress throws; the quality value 100 has no effect for
        // PNG, which is lossless.
        output!!.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
        }
        return path
    } catch (e: Throwable) {
        // errors from capturing or writing the file
        e.printStackTrace()
        ""
    }
}


/**
 * Resets the stored answer data and counters for both the lesson and the mixed progress bars to
 * empty strings and zero.
 */
fun resetDataProgressbarAnswer(){
    SharePreferencesManager.getInstance().setValue("dataProgressbarLesson","")
    SharePreferencesManager.getInstance().setValue("dataProgressbarMixed","")
    SharePreferencesManager.getInstance().setValue("progressbarLesson",0)
    SharePreferencesManager.getInstance().setValue("progressbarMixed",0)
}

/**
 * Avoids repeating the maker when the model already starts with it; the check is case-sensitive.
 * Manufacturer "maker" with model "tab 3" gives "Maker tab 3", while model "maker tab 3" gives
 * "Maker Tab 3".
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

// upper-cases the first letter of every word
private fun capitalize(str: String): String {
    if (TextUtils.isEmpty(str)) {
        return str
    }
    val arr = str.toCharArray()
    var capitalizeNext = true
    var phrase = ""
    // A letter is upper-cased only while a capital is pending; digits and symbols do not clear the
    // pending capital, so "ab-c 2d" becomes "Ab-c 2D".
    for (c in arr) {
        if (capitalizeNext && Character.isLetter(c)) {
            phrase += Character.toUpperCase(c)
            capitalizeNext = false
        } else {
            if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase += c
        }
    }
    return phrase
}

/**
 * Returns true while at most one day (86,400,000 ms) has passed since the stored time_user_ads
 * value; a stored 0 always yields false, and a stored value later than now also counts as inside
 * the window.
 */
fun checkTimePremium() : Boolean{
    val timeDayPre = SharePreferencesManager.getInstance().getValue("time_user_ads",0L)
    val timeToDay = UtilDate().timeLong()
    val day = timeToDay - timeDayPre
    Log.e("timeCheck"," ${day} ${timeDayPre} $timeToDay")
    if (timeDayPre != 0L && day <= 1*24*60*60*1000){ // 01 day
        return true
    }
    return false
}

/**
 * Allows the feature when isActivatePurchase is true or the one-day window is open; otherwise it
 * shows the upgrade dialog and returns false, so callers must stop on false.
 */
fun Activity.requestIAP() : Boolean{
    if (!isActivatePurchase() && !checkTimePremium()){
        onDialogApp(2,"","Please upgrade to use this feature.",null)
        return false
    }else{
        return true
    }
}

/**
 * Tests whether an asset exists by opening and closing it; a missing name raises IOException,
 * which is printed and reported as false.
 */
fun Context.checkFileImage(imageName: String) : Boolean{
    var checkFile: Boolean

    try {
        assets.open(imageName).close()
        checkFile = true
    } catch (e: IOException) {
        checkFile = false
        e.printStackTrace()
    }
    return checkFile
}

/**
 * Maps today's Calendar day of week, using the default time zone, to an upper-case English name;
 * Calendar numbers Sunday as 1, unlike dayNow(Int).
 */
fun dayNow(): String {
    val cal: Calendar = Calendar.getInstance()
    val day = cal.get(Calendar.DAY_OF_WEEK)
    var dayNow = ""
    when (day) {
        Calendar.MONDAY -> dayNow = "MONDAY"
        Calendar.TUESDAY -> dayNow = "TUESDAY"
        Calendar.WEDNESDAY -> dayNow = "WEDNESDAY"
        Calendar.THURSDAY -> dayNow = "THURSDAY"
        Calendar.FRIDAY -> dayNow = "FRIDAY"
        Calendar.SATURDAY -> dayNow = "SATURDAY"
        Calendar.SUNDAY -> dayNow = "SUNDAY"
    }
    return dayNow
}


// day counts from 1 = Monday to 7 = Sunday
fun dayNow(day: Int): String {
    // Any value outside 1 to 7 returns an empty string.
    var dayNow = ""
    when (day) {
        1 -> dayNow = "MONDAY"
        2 -> dayNow = "TUESDAY"
        3 -> dayNow = "WEDNESDAY"
        4 -> dayNow = "THURSDAY"
        5 -> dayNow = "FRIDAY"
        6 -> dayNow = "SATURDAY"
        7 -> dayNow = "SUNDAY"
    }
    return dayNow
}
