/*
 * Keeps one static context for the feedback module and checks connectivity through it.
 */
package com.renvevan.nsfeedback.data.rest.exception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the application context that the app's start hands in, and answers whether the device is
 * connected.
 */
public class FeedbackNetworkUtil {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept when there is one, so no activity stays referenced after
        // it closes.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isOnline() {
        // The answer is false before init, when there is no connectivity service, or when there is
        // no active network.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
