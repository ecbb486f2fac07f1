/*
 * Banner ad listener whose load-failed and loaded callbacks both return without any effect.
 */
package app.listener;


import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;


public final class RouteAlightDistanceAdListener extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
  }

  @Override
  public final void onAdLoaded()
  {
  }
}
