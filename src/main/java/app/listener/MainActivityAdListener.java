/*
 * Banner ad listener whose load-failed and loaded callbacks both do nothing.
 */
package app.listener;



public final class MainActivityAdListener extends com.google.android.gms.ads.AdListener
{
  @Override
  public final void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error)
  {
  }

  @Override
  public final void onAdLoaded()
  {
  }
}
