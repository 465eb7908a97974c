/*
 * Reports whether an asset path exists by opening it and closing it at once; any exception, such
 * as a missing file, gives false.
 */
package com.renvevan.uiapp.utils

import android.content.Context

class FileUtil {
    fun isAssetExists(context: Context, pathInAssetsDir: String): Boolean {
        return try {
            context.resources.assets.open(pathInAssetsDir).close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
