/*
 * Banner load callbacks that only copy ScheduleSort.DEFAULT_VALUE into a local variable, so an ad
 * loading or failing changes nothing here.
 */
package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleSort;

public final class ScheduleSortAdListener extends com.google.android.gms.ads.AdListener {
    @Override
    public final void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        int i = ScheduleSort.DEFAULT_VALUE;
    }

    @Override
    public final void onAdLoaded() {
        int i = ScheduleSort.DEFAULT_VALUE;
    }
}
