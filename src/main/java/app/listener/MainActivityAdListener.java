package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

/**
 * The two overrides alter no state, regardless of the error value.
 */
public final class MainActivityAdListener extends com.google.android.gms.ads.AdListener
{
  @Override
  public final void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error)
  {
    if (error.getCode() != 0) {}
    Toast toast = MainActivity.toast;
  }

  @Override
  public final void onAdLoaded()
  {
    Toast toast = MainActivity.toast;
  }
}
