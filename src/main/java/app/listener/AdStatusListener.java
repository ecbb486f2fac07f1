/*
 * Receives banner ad load callbacks and does nothing on success or failure, so loading an ad has
 * no side effects here.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad listener whose overrides take no action.
 */
public final class AdStatusListener extends AdListener {

    public AdStatusListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        if (adError.getCode() != 0) {
        }
    }

    @Override
    public void onAdLoaded() {
    }
}
