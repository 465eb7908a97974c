package com.renvevan.uiapp.utils

import com.google.gson.Gson

/**
 * Gson conversion to and from JSON text.
 */
object GsonUtil {
    private val gson = Gson()

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }

    fun <T> fromJson(json: String?, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }
}
