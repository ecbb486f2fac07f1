/*
 * Banner ad listener for ListStationRoute whose load-failed and loaded callbacks only read
 * ListStationRoute.D into a local and change nothing else.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;

public final class ListStationRouteCallback extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
    int i = ListStationRoute.D;
  }

  @Override
  public final void onAdLoaded()
  {
    int i = ListStationRoute.D;
  }
}
