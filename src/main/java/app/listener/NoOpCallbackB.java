package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Callback implementation whose onInitializationComplete returns without any effect.
 */
public final class NoOpCallbackB
  implements OnInitializationCompleteListener
{
  @Override
  public final void onInitializationComplete(InitializationStatus status)
  {
  }
}
