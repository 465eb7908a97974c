package com.renvevan.uiapp.utils

import android.content.Context
import android.util.TypedValue

class UtilDp {
    /**
     * Converts dp to whole pixels for the context's display density.
     */
    fun getValueInDP(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }
}
