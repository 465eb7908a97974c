/*
 * Reads app settings from two sources: values cached through SharePreferencesManager and strings
 * from Firebase Remote Config. The Remote Config readers trim the fetched string and fall back to
 * a fixed default ("off", "on" or a string resource) when it is blank, so callers compare the
 * results against "on" or "off". Purchase status and colors come from preferences, while
 * full-screen ad gating combines a remote switch with the start time held by DataLayer. These
 * functions only read the values Remote Config currently holds; none of them fetch or activate new
 * ones.
 */
package com.renvevan.uiapp.utils.ext

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.utils.SharePreferencesManager
import java.util.Calendar

/**
 * Returns true while the stored expiry lies in the future; otherwise it rewrites the expiry to 0.
 * For example, with an expiry of 1000 and a current time of 2000 it returns false and stores 0.
 */
fun isActivatePurchase():Boolean{

    val  expiryTimeMillis  =SharePreferencesManager.getInstance().getLong("expiryTimeMillis",0L)
    val calendar = Calendar.getInstance()
    val timePhoneNow = calendar.timeInMillis
    if (expiryTimeMillis!!>timePhoneNow)
    {
        return  true
    }

    SharePreferencesManager.getInstance().setValue("expiryTimeMillis", 0L)
    return  false

}
fun bgColorApp() : Int{
  // The stored value must be a color string such as "#FFFFFF" (white is the default);
  // Color.parseColor throws IllegalArgumentException on text it cannot parse.
  val colorBg    = SharePreferencesManager.getInstance().getValue("BgFireBase","#FFFFFF");
    return   Color.parseColor(colorBg!!.trim());

}

fun textColorApp() : Int{
    val textColor    = SharePreferencesManager.getInstance().getValue("text_color_firebase","#3C3E47");
    return   Color.parseColor(textColor!!.trim());

}

fun Activity.titlePopupUpdateData():String{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val titleUpdate    =  mFirebaseRemoteConfig.getString("title_popup_update_data_key")
    var title = titleUpdate.trim();
    if (TextUtils.isEmpty(title))
    {
        // A blank remote title falls back to the bundled update_data string.
        title = this.resources.getString(R.string.update_data);
    }

    return  title;
}

  fun AppCompatActivity.typeShowInterstitialads():String{

    // Remote Config is not consulted here; the result is always the result_view resource.
    return this.resources.getString(R.string.result_view)
}

fun activeExplanation() :String{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val activeExplanation    =  mFirebaseRemoteConfig.getString("explanation_key")
    val activeExplanationKey = activeExplanation.trim();
    if (TextUtils.isEmpty(activeExplanationKey))
        // A missing or blank remote value turns the explanation off.
        return "off";

    return  activeExplanationKey;
}

fun activeTextHtmlKey() :String{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val activeTextHtml    =  mFirebaseRemoteConfig.getString("text_html_key")
    val activeTextHtmlKey = activeTextHtml.trim();
    if (TextUtils.isEmpty(activeTextHtmlKey))
        return "off";

    return  activeTextHtmlKey;
}


fun activenAtiveAdsMidlleKey() :String{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val activeNativeMidlle    =  mFirebaseRemoteConfig.getString("show_nativeads_midlle_key")
    val activeNativeMidlleKey = activeNativeMidlle.trim();
    if (TextUtils.isEmpty(activeNativeMidlleKey))
        // Unlike the neighbouring readers, a blank value here defaults to "on".
        return "on";

    return  activeNativeMidlleKey;
}
fun activeBtnNext() :String{
    val mFirebaseRemoteConfig=  FirebaseRemoteConfig.getInstance()
    val activeBtnNext    =  mFirebaseRemoteConfig.getString("btn_next_key")
    val activebtnNextKey = activeBtnNext.trim();
    if (TextUtils.isEmpty(activebtnNextKey))
        return "off";

    return  activebtnNextKey;
}

// The remote value is read, but finishing a level is always active.
fun activeLevelFinish() :Boolean{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val activeLevelFinishKey    =  mFirebaseRemoteConfig.getString("open_level_key")
      val levelFinish = activeLevelFinishKey.trim().toString();
  if (TextUtils.isEmpty(levelFinish))
      return  true;

    return  true;
}

// The remote value is read, but internet checking is always off.
fun activeInternet() :String{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val checkActiveInternet    =  mFirebaseRemoteConfig.getString("active_internet_key")
    checkActiveInternet.trim();

    return "off"
}

fun activeAdsFullScreen() :Boolean{
    val mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance()
    val checkActiveInter    =  mFirebaseRemoteConfig.getString("active_interstitial_key")
     val inter =    checkActiveInter.trim();
     // A blank value becomes "off", and any value other than exactly "on" (case-sensitive)
     // disables the ad.
     val activeInter = if (TextUtils.isEmpty(inter))
         "off";
     else
     checkActiveInter.trim();
      var isShowAdsFullScreen =false;
     // A timeStart of 0 counts as no recorded start, so no ad is shown.
     if (activeInter=="on"&& DataLayer.getInstance().timeStart!=0L)
     {
          val calendar = Calendar.getInstance()
         val timePhoneNow = calendar.timeInMillis
         // If timeStart is 100000 ms before now, timeEnd is 100000, which passes the 90000 limit;
         // at 60000 ms the ad stays off.
         val timeEnd = timePhoneNow -DataLayer.getInstance().timeStart;
          Log.e("activeAdsFullScreen","timeEnd $timeEnd")
          // Minimum time in milliseconds before a full screen ad may be shown
          val timeTotalCount =90000L;
          if (timeEnd>=timeTotalCount){
              isShowAdsFullScreen =true;
          }

      }
         return isShowAdsFullScreen;
}

fun activeColorAnswer() :String{
    // Returns a constant with no remote lookup.
    return "on"
}
