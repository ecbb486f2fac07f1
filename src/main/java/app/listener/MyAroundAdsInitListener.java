package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Mobile Ads start-up listener whose onInitializationComplete returns without any effect.
 */
public final class MyAroundAdsInitListener
  implements OnInitializationCompleteListener
{
  @Override
  public final void onInitializationComplete(InitializationStatus status)
  {
  }
}
