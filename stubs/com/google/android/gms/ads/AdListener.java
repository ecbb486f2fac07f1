/*
 * Stand-in for Google Mobile Ads' AdListener: the banner's load callbacks (the stand-in AdView only
 * ever reports a failed load).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
