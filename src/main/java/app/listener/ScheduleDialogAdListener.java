package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleDialog;

/**
 * Ad callbacks for the schedule dialog. Neither callback changes any state or retries a load.
 */
public final class ScheduleDialogAdListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        if (adError.getCode() != 0) {}
        Toast toast = ScheduleDialog.lastToast;
    }

    @Override
    public final void onAdLoaded() {
        Toast toast = ScheduleDialog.lastToast;
    }
}
