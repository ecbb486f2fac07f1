/*
 * Banner ad listener for MyAround whose two callbacks only copy MyAround.defaultCode into an
 * unused local, so neither outcome changes any state.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;

public final class MyAroundAdListener extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
    int i = MyAround.defaultCode;
  }

  @Override
  public final void onAdLoaded()
  {
    int i = MyAround.defaultCode;
  }
}
