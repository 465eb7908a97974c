// Replacement for KLog (com.github.ZhaoKaiQiang:KLog), not served here: KLog.json(text) writes JSON
// pretty-printed (indent 4, via org.json) to logcat, one line per log entry; text that is not JSON
// is written as it is.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static final String TAG = "KLog";
    private static final int JSON_INDENT = 4;

    private KLog() {
    }

    public static void json(String jsonFormat) {
        if (jsonFormat == null) {
            Log.d(TAG, "Empty/Null json content");
            return;
        }
        String message;
        try {
            String text = jsonFormat.trim();
            if (text.startsWith("{")) {
                message = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                message = new JSONArray(text).toString(JSON_INDENT);
            } else {
                message = jsonFormat;
            }
        } catch (JSONException e) {
            message = jsonFormat;
        }
        Log.d(TAG, "╔═══════════════════════════════════════════════════════════════════════════════════════");
        for (String line : message.split("\n")) {
            Log.d(TAG, "║ " + line);
        }
        Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════════════════");
    }
}
