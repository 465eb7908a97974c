/*
 * Wraps one private SharedPreferences file in a process-wide singleton. Typed getters take a
 * default, and every setter writes with apply().
 */
package com.renvevan.uiapp.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preference store over one SharedPreferences file. Create it once with
 * initializeInstance (the Application does), then read it through getInstance.
 * Booleans written by setValue or setValueBool are read back by getBoolean or getValueBool.
 */
class SharePreferencesManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * false until true is stored under the key isShowAttendance.
     */
    val isShowAttendance: Boolean
        get() = sharedPreferences.getBoolean("isShowAttendance", false)

    /**
     * An unset key gives an empty string.
     */
    fun getValue(key: String): String? {
        return sharedPreferences.getString(key, "")
    }

    fun getValue(key: String, defaultValue: String): String {
        // setValue(key, null) removes the key, so this then returns defaultValue.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    fun getValue(key: String, defaultValue: Int): Int {
        // Reading a key stored with another type throws ClassCastException, so each key must keep
        // one type.
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun getValue(key: String, defaultValue: Long): Long {
        // Same read as getLong below.
        return sharedPreferences.getLong(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * getBoolean with the default fixed to false.
     */
    fun getValueBool(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    fun setValue(key: String, value: String?) {
        // apply() updates memory at once and the file in the background, so a read right after
        // sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun setValue(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun setValue(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun setValue(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun setValueBool(key: String, value: Boolean) {
        // Writes exactly as setValue(key, Boolean) does.
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val PREF_NAME = "share_preferences_app"

        /**
         * Not volatile; all access goes through the two synchronized functions below.
         */
        private var sInstance: SharePreferencesManager? = null

        /**
         * Later calls keep the first instance.
         */
        @Synchronized
        fun initializeInstance(context: Context) {
            if (sInstance == null) {
                // The application context is stored, so the instance holds no activity.
                sInstance = SharePreferencesManager(context.applicationContext)
            }
        }

        /**
         * @throws IllegalStateException if [initializeInstance] has not been called
         */
        @Synchronized
        fun getInstance(): SharePreferencesManager {
            return sInstance
                ?: throw IllegalStateException(
                    SharePreferencesManager::class.java.simpleName
                            + " is not initialized, call initializeInstance(..) method first."
                )
        }
    }
}
