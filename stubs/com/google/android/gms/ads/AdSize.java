// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the old API): AdSize,
// a banner's size in dp (SMART_BANNER: full width, height by screen).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner of the given width for landscape: about 15% of the landscape screen height, 50 to 90 dp. */
    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSideDp = Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        int height = Math.max(50, Math.min(90, Math.round(shortSideDp * 0.15f)));
        return new AdSize(width, height);
    }
}
