// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the old API): MobileAds.
// There is no ad server here; initialising only notes it in logcat.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize: no ad server here, every ad request fails with no fill");
    }
}
