package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteTimeTable;

/**
 * Ad callbacks for the timetable screen. Neither callback changes any state or retries a load.
 */
public final class RouteTimeTableAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        if (adError.getCode() != 0) {}
        Toast toast = RouteTimeTable.sToast;
    }

    @Override
    public final void onAdLoaded() {
        Toast toast = RouteTimeTable.sToast;
    }
}
