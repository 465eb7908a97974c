/*
 * Top-level shortcuts that hand JSON conversion to GsonUtil's shared Gson.
 */
package com.renvevan.uiapp.utils.ext

import com.renvevan.uiapp.utils.GsonUtil

fun toJson(obj: Any?): String {
    return GsonUtil.toJson(obj)
}

fun <T> fromJson(json: String?, classOfT: Class<T>): T {
    return GsonUtil.fromJson(json, classOfT)
}
