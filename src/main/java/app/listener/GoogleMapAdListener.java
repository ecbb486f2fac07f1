/*
 * Banner load callbacks that only copy GoogleMapView.ZERO into a local variable, so loading or
 * failing to load an ad changes no state here.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.GoogleMapView;

public final class GoogleMapAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        int i = GoogleMapView.ZERO;
    }

    @Override
    public final void onAdLoaded() {
        int i = GoogleMapView.ZERO;
    }
}
