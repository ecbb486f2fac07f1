package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.BookMarkSort;

/**
 * Ad callbacks for the bookmark screen. Neither callback changes any state or retries a load.
 */
public final class BookMarkAdListener extends com.google.android.gms.ads.AdListener {
    @Override
    public final void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        if (adError.getCode() != 0) {}
        Toast toast = BookMarkSort.lastToast;
    }

    @Override
    public final void onAdLoaded() {
        Toast toast = BookMarkSort.lastToast;
    }
}
