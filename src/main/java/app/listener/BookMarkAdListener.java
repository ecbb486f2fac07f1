/*
 * Receives banner load results; both callbacks are empty, so neither success nor failure triggers
 * anything.
 */
package app.listener;



public final class BookMarkAdListener extends com.google.android.gms.ads.AdListener {
    @Override
    public final void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
    }

    @Override
    public final void onAdLoaded() {
    }
}
