package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

/**
 * Neither override changes any state, whatever the error value.
 */
public final class StationRealAdListener extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
    if (error.getCode() != 0) {}
    Toast toast = StationReal.toast;
  }

  @Override
  public final void onAdLoaded()
  {
    Toast toast = StationReal.toast;
  }
}
