/*
 * Banner load callbacks that only copy MetroTimeTable.ZERO into a local variable, so loading or
 * failing to load an ad has no visible effect.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroTimeTable;

public final class MetroTimeTableAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        int i = MetroTimeTable.ZERO;
    }

    @Override
    public final void onAdLoaded() {
        int i = MetroTimeTable.ZERO;
    }
}
