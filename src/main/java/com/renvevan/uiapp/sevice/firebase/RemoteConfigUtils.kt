/*
 * Reads three string flags from Firebase Remote Config. Each value is trimmed, and "off" is
 * returned when the result is empty, so callers always get a non-empty string.
 */
package com.renvevan.uiapp.sevice.firebase

import android.text.TextUtils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigUtils {

    /**
     * Because trim runs before the emptiness check, a value made only of whitespace also becomes
     * "off".
     */
    fun activeTextHtmlKey () : String{
        val textHtmlKey = FirebaseRemoteConfig.getInstance().getString("text_html_key").trim()
        return if (TextUtils.isEmpty(textHtmlKey)) "off" else textHtmlKey
    }

    fun activeBtnReward () : String{
        val btnRewardKey = FirebaseRemoteConfig.getInstance().getString("btn_reward_key").trim()
        return if (TextUtils.isEmpty(btnRewardKey)) "off" else btnRewardKey
    }

    //Popup Open Streak
    fun activePopupOpenStreakKey () : String {
        val activeDialogKey = FirebaseRemoteConfig.getInstance().getString("popup_open_streak_key").trim()
        return if (TextUtils.isEmpty(activeDialogKey)) "off" else activeDialogKey
    }


}
