package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;

/**
 * Ad callbacks for the metro route screen. Neither callback changes any state or retries a load.
 */
public final class MetroRouteAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        if (adError.getCode() != 0) {}
        Toast toast = MetroRouteReal.toast;
    }

    @Override
    public final void onAdLoaded() {
        Toast toast = MetroRouteReal.toast;
    }
}
