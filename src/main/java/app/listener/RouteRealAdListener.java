package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;

/**
 * Ad callbacks for the route screen. Neither callback changes any state or retries a load.
 */
public final class RouteRealAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        if (adError.getCode() != 0) {}
        Toast toast = RouteRealMain.lastToast;
    }

    @Override
    public final void onAdLoaded() {
        Toast toast = RouteRealMain.lastToast;
    }
}
