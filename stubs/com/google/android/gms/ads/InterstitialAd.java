// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the old API):
// InterstitialAd. No ad ever fills here: each loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on
// the main thread after the call returns, to the listener set at that time; isLoaded() stays false
// and show() on the unloaded ad does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(this::getAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "show() called on an ad that is not loaded; nothing shown");
    }
}
