/*
 * Banner ad listener whose load-failed and loaded callbacks do nothing.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;



public final class StationRealAdListener extends AdListener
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
