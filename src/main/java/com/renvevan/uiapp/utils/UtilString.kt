/*
 * Puts a string into a TextView either rendered as HTML or as plain text, and converts HTML markup
 * to plain text. Both paths choose the Html.fromHtml overload by SDK level.
 */
package com.renvevan.uiapp.utils

import android.os.Build
import android.text.Html
import android.widget.TextView
import com.renvevan.uiapp.data.DataLayer

class UtilString {
    fun setTextHtml(tv: TextView, content: String, activeTextHtmlKey: String) {
        try {
            // HTML is rendered only when DataLayer's PACKET_NAME matches one fixed package name or
            // the key is "on"; otherwise the raw markup is shown as text.
            if (DataLayer.getInstance().PACKET_NAME.equals("com.obnelor.learnportuguese") || activeTextHtmlKey.equals("on")
            ) {
                // On API 24 and above, the flagged overload is used because the one-argument form
                // is deprecated there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.text =
                        Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    tv.text = Html.fromHtml(content)
                }
            } else {
                tv.text = content
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun htmlToString(s: String): String {
        var result: String? = null
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toString() keeps only the text, so tags are dropped and entities are decoded.
            Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT).toString()
        } else {
            Html.fromHtml(s).toString()
        }
        return result
    }
}
