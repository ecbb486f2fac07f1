package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;

/**
 * The two overrides change no state, whatever error value is passed in.
 */
public final class RouteAlightDistanceAdListener extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
    if (error.getCode() != 0) {}
    Toast lastToast = RouteAlightDistance.lastToast;
  }

  @Override
  public final void onAdLoaded()
  {
    Toast lastToast = RouteAlightDistance.lastToast;
  }
}
