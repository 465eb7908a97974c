// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the old API): AdRequest.
// Also holds the one ad-load outcome there is here: no fill. loadAd posts that failure to the
// listener on the main thread after the load call has returned, so a listener set right after
// loadAd hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** What an ad's listener is at the moment the load result is delivered. */
    interface ListenerSource {
        AdListener currentListener();
    }

    static void postNoFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.currentListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
