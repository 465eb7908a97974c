// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the old API):
// MediaContent, a native ad's main media as handed to a MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
