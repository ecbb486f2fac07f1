/*
 * Banner load listener with empty success and failure callbacks, so ad results change nothing.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;



public final class MetroStationAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
    }

    @Override
    public final void onAdLoaded() {
    }
}
