/*
 * Both functions log at error level; a null msg is logged as the text "null".
 */
package com.renvevan.uiapp.custom

import android.util.Log

/**
 * Writes to logcat.
 */
object Mylog {
    private const val TAG = "Mylog"

    fun log(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun log(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}
